package com.quavatra.base.db;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Base of the models kept by CommDao: ORMLite's generated row id.
 */
public class BaseOrmModel implements Serializable {

    @DatabaseField(generatedId = true)
    public int id;
}
