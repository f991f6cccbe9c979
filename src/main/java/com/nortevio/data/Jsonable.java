package com.nortevio.data;

/**
 * A model that writes itself out as JSON.
 */
public interface Jsonable {
    String toJson();
}
