/*
 * Base entity exposing an int id with no setter, so only subclasses and this package can write it.
 */
package com.belvaren.modle.db;

/**
 * Base of the app's database entities: the generated row id.
 */
public class BaseDB {
    protected int id;

    public int getId() {
        return id;
    }
}
