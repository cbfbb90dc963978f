// Stand-in for the pattern server (a hosted realtime database, not served): one in-memory JSON
// tree per process, started from stubs/pattern-server.json and changed by setValue.
package database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

public final class RemoteDatabase {
    private static RemoteDatabase instance;
    public final Map<String, Object> root;

    private RemoteDatabase(Map<String, Object> root) {
        this.root = root;
    }

    /**
     * Loads the tree once from the bundled seed file; no server is ever contacted.
     */
    public static synchronized RemoteDatabase getInstance() {
        if (instance == null) {
            try (InputStream in = RemoteDatabase.class.getResourceAsStream("/pattern-server.json")) {
                String seed = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                instance = new RemoteDatabase((Map<String, Object>) toValue(new JSONObject(seed)));
            } catch (Exception e) {
                throw new IllegalStateException("pattern server seed", e);
            }
        }
        return instance;
    }

    static Object toValue(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toValue(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        return json;
    }

    public RemoteReference getReference(String path) {
        return new RemoteReference(this, path);
    }

    public RemoteReference child(String path) {
        return getReference(path);
    }

    synchronized Object get(String path) {
        Object node = root;
        for (String key : path.split("/")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map) node).get(key);
        }
        return node;
    }

    synchronized void set(String path, Object value) {
        Map<String, Object> node = root;
        String[] keys = path.split("/");
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = node.get(keys[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                node.put(keys[i], next);
            }
            node = (Map<String, Object>) next;
        }
        // Removing a key here can leave its parent as an empty map, which then still reads back as
        // a map rather than null.
        if (value == null) {
            node.remove(keys[keys.length - 1]);
        } else {
            node.put(keys[keys.length - 1], value);
        }
    }
}
