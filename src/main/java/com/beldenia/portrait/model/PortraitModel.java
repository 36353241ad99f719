/*
 * Stored portrait record: an ORMLite row holding a display name and an image url.
 */
package com.beldenia.portrait.model;

import com.j256.ormlite.field.DatabaseField;
import com.quavatra.base.db.BaseOrmModel;

public class PortraitModel extends BaseOrmModel{
    @DatabaseField(columnName = "name")
    public String name;

    @DatabaseField(columnName = "url")
    public String url;
}
