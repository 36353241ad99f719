package com.beldenia.portrait.model;

import com.j256.ormlite.field.DatabaseField;
import com.quavatra.base.db.BaseOrmModel;

/**
 * A set of portraits from the cloud store; saved rows keep the cloud object's id, which the
 * group's portraits point to.
 */
public class PortraitGroupModel extends BaseOrmModel {
    @DatabaseField(columnName = "objectId")
    public String objectId;

    @DatabaseField(columnName = "preview")
    public String preview;

    @DatabaseField(columnName = "description")
    public String description;

    /**
     * Comma-separated, e.g. "情侣,甜蜜".
     */
    @DatabaseField(columnName = "keyword")
    public String keyword;
}
