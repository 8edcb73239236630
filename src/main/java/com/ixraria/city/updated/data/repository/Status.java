/*
 * States a Resource can report; UNDEFINED is the default before any update.
 */
package com.ixraria.city.updated.data.repository;

public enum Status {SUCCESS, ERROR, LOADING, UNDEFINED}
