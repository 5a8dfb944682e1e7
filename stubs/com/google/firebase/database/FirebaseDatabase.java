/*
 * Small replacement for the Firebase Realtime Database, a server that can't be had here: one JSON
 * tree kept in memory (nested Maps with String, Long, Double or Boolean leaves), with value
 * listeners that are called on the main thread when added and after each change at or under
 * their path, until they are removed; a single-value listener is called once. It holds only what
 * was written through DatabaseReference.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final Map<String, Object> root = new TreeMap<>();
    private final List<DatabaseReference> watchedPaths = new ArrayList<>();
    private final List<ValueEventListener> listeners = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** A copy of the value at the path, or null where there is none. */
    Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return toTree(node);
    }

    @SuppressWarnings("unchecked")
    void write(List<String> path, Object value) {
        Object tree = toTree(value);
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> node = root;
        for (String key : path.subList(0, Math.max(path.size() - 1, 0))) {
            parents.add(node);
            Object next = node.get(key);
            if (!(next instanceof Map)) {
                next = new TreeMap<String, Object>();
                node.put(key, next);
            }
            node = (Map<String, Object>) next;
        }
        if (path.isEmpty()) {
            root.clear();
            if (tree instanceof Map) root.putAll((Map<String, Object>) tree);
        } else if (tree == null) {
            node.remove(path.get(path.size() - 1));
        } else {
            node.put(path.get(path.size() - 1), tree);
        }
        // As in Firebase, a node with no children left is no node at all.
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            parents.get(i).remove(path.get(i));
            node = parents.get(i);
        }
        for (int i = 0; i < listeners.size(); i++) {
            List<String> watched = watchedPaths.get(i).path;
            int shared = Math.min(watched.size(), path.size());
            if (watched.subList(0, shared).equals(path.subList(0, shared))) {
                post(watchedPaths.get(i), listeners.get(i), false);
            }
        }
    }

    void listen(DatabaseReference reference, ValueEventListener listener) {
        watchedPaths.add(reference);
        listeners.add(listener);
        post(reference, listener, false);
    }

    void unlisten(ValueEventListener listener) {
        int i = listeners.indexOf(listener);
        if (i >= 0) {
            watchedPaths.remove(i);
            listeners.remove(i);
        }
    }

    /** Calls the listener on the main thread with the value as it is now; a removed one is not called. */
    void post(DatabaseReference reference, ValueEventListener listener, boolean once) {
        DataSnapshot snapshot = new DataSnapshot(reference.getKey(), read(reference.path));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (once || listeners.contains(listener)) listener.onDataChange(snapshot);
        });
    }

    /** Turns a written value into tree form: Maps are copied, other objects stored by their getters. */
    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Double
                || value instanceof Long) {
            return value;
        }
        if (value instanceof Float) return ((Float) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        Map<String, Object> tree = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toTree(entry.getValue());
                if (child != null) tree.put(entry.getKey().toString(), child);
            }
        } else {
            for (Method getter : value.getClass().getMethods()) {
                String name = getter.getName();
                if (name.startsWith("get") && name.length() > 3 && getter.getParameterCount() == 0
                        && !Modifier.isStatic(getter.getModifiers()) && !name.equals("getClass")) {
                    try {
                        Object child = toTree(getter.invoke(value));
                        if (child != null) {
                            tree.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), child);
                        }
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalArgumentException("Cannot read " + name + " of " + value, e);
                    }
                }
            }
        }
        return tree.isEmpty() ? null : tree;
    }
}
