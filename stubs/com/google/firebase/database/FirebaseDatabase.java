// Stand-in for the Firebase Realtime Database (FirebaseDatabase): a JSON tree kept in memory and
// saved to a file. The file is the system property "lyricsfinder.database", by default
// database.json in the app's files folder.
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseDatabase {
    public static final String FILE_PROPERTY = "lyricsfinder.database";
    private static FirebaseDatabase instance;
    private static HashMap<String, Object> root;
    private static Application loadedFor;
    private static File file;

    public static FirebaseDatabase getInstance() {
        if (instance == null)
            instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    /** Persistence switch: the tree is always kept in its file. */
    public void setPersistenceEnabled(boolean persistenceEnabled) {
    }

    /** The tree, read from its file once per application. */
    static synchronized HashMap<String, Object> tree() {
        Application app = ActivityThread.currentApplication();
        if (root == null || app != loadedFor) {
            loadedFor = app;
            String path = System.getProperty(FILE_PROPERTY);
            file = path != null ? new File(path) : new File(app.getFilesDir(), "database.json");
            root = new HashMap<>();
            try {
                if (file.exists())
                    root = (HashMap<String, Object>) fromJson(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new IllegalStateException("Unreadable database file " + file, e);
            }
        }
        return root;
    }

    static synchronized void save() {
        try {
            if (file.getParentFile() != null)
                file.getParentFile().mkdirs();
            // Every write rewrites the whole file at once on the caller's thread; Firebase writes
            // in the background.
            Files.write(file.toPath(), new JSONObject(root).toString(1).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot write database file " + file, e);
        }
    }

    private static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }
            return map;
        }
        // Arrays become maps keyed "0", "1" and so on. Firebase stores them that way too, but
        // getValue hands such sequential keys back as a List.
        if (json instanceof JSONArray) {
            HashMap<String, Object> map = new HashMap<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++)
                map.put(String.valueOf(i), fromJson(((JSONArray) json).get(i)));
            return map;
        }
        return DatabaseReference.normalize(json);
    }
}
