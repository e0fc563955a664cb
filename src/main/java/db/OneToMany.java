package db;

// under an edit form, the rows of view name that refer to its row
public class OneToMany
    {
    final String name;

    public OneToMany(String name)
        {
        this.name = name;
        }
    }
