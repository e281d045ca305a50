/*
 * Stand-in for DualCache's JSON serializer (its dualcache-jsonserializer artifact is not served
 * here). It does the same job by handing the work to Jackson.
 */
package com.vincentbrison.openlibraries.android.dualcache;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JsonSerializer<T> implements CacheSerializer<T> {
    private final ObjectMapper mapper = new ObjectMapper();
    private final Class<T> type;

    public JsonSerializer(Class<T> type) {
        this.type = type;
    }

    @Override
    public T fromString(String data) {
        try {
            return mapper.readValue(data, type);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString(T object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
