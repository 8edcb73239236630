/*
 * Serializable holder describing one attachment: its id, file name, file path, type, type id and
 * status, all as strings. Every accessor reads or writes its field directly, with no checks, so a
 * value stays null until its setter is called.
 */
package com.ixraria.city.Structure;

import java.io.Serializable;

public class AttachmentItem implements Serializable
{
    private String id;
    private String file_name;
    private String type;
    private String type_id;
    /**
     * Only stored here; nothing in the class checks that the path matches file_name or points to
     * an existing file.
     */
    private String file_path;
    /**
     * Kept as free text; no set of allowed status values is enforced.
     */
    private String status;

    public String getFile_name() {
        return file_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getType_id() {
        return type_id;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }
}
