package com.ixraria.city.updated.data.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * An attachment of a PO, invoice or payment instruction: its id and file name.
 */
public class AttachmentData implements Serializable {

    public String id;
    public String name;

    public AttachmentData(JSONObject object) {
        id = object.optString("id");
        name = object.optString("name");
    }
}
