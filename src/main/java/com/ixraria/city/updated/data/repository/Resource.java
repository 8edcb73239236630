/*
 * Wraps a result of type T together with a Status and an optional error message. The static
 * factories build a new instance for each state, while the set methods change an existing instance
 * in place.
 */
package com.ixraria.city.updated.data.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Resource<T> {
    @NonNull
    public Status status;
    @Nullable
    public String message;
    @Nullable
    public T data;

    private Resource(@NonNull Status status, @Nullable T data, @Nullable String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    /**
     * Starts as UNDEFINED with null data and a null message until a set method is called.
     */
    public Resource() {
        this.status = Status.UNDEFINED;
    }

    /**
     * Keeps any earlier message, so after setError a later setLoading or setSuccess still carries
     * the old error text.
     */
    public void setLoading(@Nullable T data) {
        this.status = Status.LOADING;
        this.data = data;
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<T>(Status.LOADING, data, null);
    }

    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<T>(Status.SUCCESS, data, null);
    }

    public void setSuccess(@Nullable T data) {
        this.status = Status.SUCCESS;
        this.data = data;
    }

    public static <T> Resource<T> error(String msg, @Nullable T data) {
        return new Resource<T>(Status.ERROR, data, msg);
    }

    public void setError(String msg, @Nullable T data) {
        this.status = Status.ERROR;
        this.message = msg;
        this.data = data;
    }

    @NonNull
    @Override
    public String toString() {
        return "Resource{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Two resources are equal only when status, message and data all match, with null counted as
     * equal to null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        Resource<?> resource = (Resource<?>) o;

        if (status != resource.status) return false;
        if (message != null ? !message.equals(resource.message) : resource.message != null)
            return false;
        return data != null ? data.equals(resource.data) : resource.data == null;
    }

    /**
     * Combines the same three fields that equals compares, so equal instances hash alike.
     */
    @Override
    public int hashCode() {
        int result = status.hashCode();
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }
}
