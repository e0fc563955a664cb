package db;

public abstract class Module
    {
    public abstract void init(Site site, DBConnection db);

    // null: none
    public abstract ViewDef newViewDef(String name, Site site);

    // true: handled
    public abstract boolean update(Request request);
    }
