package db;

// the form being written, as input renderers are handed it
public class Form
	{
	}
