/*
 * Keeps key-value preferences in two copies, the app's private SharedPreferences and a FileStore
 * file in a directory on external storage, and keeps the two in step. The constructor opens both,
 * compares the modification stamps "t" (or "t2" when primary is set) and copies the whole of one
 * side over the other, then may stamp "t2" on both. Writers call putString or putLong, which stage
 * values in both editors through prepareEditors, and must then call commit. commit stamps "t",
 * writes each side, and reopens the external copy or creates it lazily. getString reads local
 * first and falls back to the external file.
 */
package com.zalneren.core.persist.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.zalneren.core.common.util.StringUtils;

import java.io.File;
import java.util.Map;

public class SyncPreferences {
    private String prefsName = "";
    private String dirName = "";

    private boolean syncEnabled = false;
    private boolean externalReadable = false;
    private boolean externalWritable = false;

    /**
     * localPrefs and externalStore are fetched again after bulk copies and commits, so later reads
     * see the written data.
     */
    private SharedPreferences localPrefs = null;
    private Store externalStore = null;
    /**
     * Editors are created lazily by prepareEditors and kept for later put calls; commit writes
     * through them without replacing them.
     */
    private SharedPreferences.Editor localEditor = null;
    private StoreEditor externalEditor = null;

    private Context context = null;
    private FileStore fileStore = null;
    /**
     * When set, reconciliation compares "t2" instead of "t", and commit does not write "t".
     */
    private boolean primary = false;

    public SyncPreferences(Context context, String dirName, String prefsName, boolean syncEnabled, boolean primary) {

        this.syncEnabled = syncEnabled;
        this.primary = primary;
        this.prefsName = prefsName;
        this.dirName = dirName;
        this.context = context;

        long localTime = 0;
        long externalTime = 0;

        /*
		 * 获取本地首选项
		 */
        if (context != null) {
            this.localPrefs = context.getSharedPreferences(this.prefsName,
                    Context.MODE_PRIVATE);
            // "t" holds the time of the last non-primary commit; 0 means none has happened.
            localTime = localPrefs.getLong("t", 0);
        }

        /*
		 * 检查外部存储状态
		 */
        String storeState = Environment.getExternalStorageState();

        // Access flags follow the storage state: mounted gives read and write, mounted read-only
        // gives read only, and an empty or any other state gives neither.
        if (StringUtils.isEmpty(storeState)) {

            this.externalReadable = this.externalWritable = false;

        } else if (storeState.equals(Environment.MEDIA_MOUNTED)) {

            this.externalReadable = this.externalWritable = true;

        } else if (storeState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {

            this.externalReadable = true;
            this.externalWritable = false;

        } else {

            this.externalReadable = this.externalWritable = false;

        }

        // The external copy is opened only when storage is accessible, a context exists and a
        // directory name is given; otherwise the object works from local prefs alone.
        if ((externalReadable || externalWritable) && context != null
                && !StringUtils.isEmpty(dirName)) {
            fileStore = openFileStore(dirName);
            if (fileStore != null) {
                try {
                    this.externalStore = fileStore.open(prefsName, 0);
                    externalTime = externalStore.getLong("t", 0);

                    if (!primary) {
                        // On the non-primary path the side with the newer "t" wins. For example,
                        // local t=500 and external t=300 copies local over the file, and equal
                        // stamps also copy local over the file.
                        if (localTime > externalTime) {

                            copyToStore(localPrefs, externalStore);
                            // The store is reopened after copyToStore so externalStore reflects
                            // the written file.
                            this.externalStore = fileStore.open(prefsName, 0);

                        } else if (localTime < externalTime) {

                            copyFromStore(externalStore, localPrefs);

                            this.localPrefs = context.getSharedPreferences(
                                    this.prefsName, Context.MODE_PRIVATE);

                        } else if (localTime == externalTime) {

                            copyToStore(localPrefs, externalStore);
                            this.externalStore = fileStore.open(prefsName, 0);

                        }

                    } else {
                        // primary 模式下按 t2 时间比较并同步
                        long local2 = localPrefs.getLong("t2", 0);
                        // localTime and externalTime take the t2 values, so the stamping check
                        // below compares t2 on this path.
                        localTime = local2;
                        long external2 = externalStore.getLong("t2", 0);
                        externalTime = external2;

                        // When both t2 stamps are non-zero, the side with the smaller stamp is
                        // copied over the other, so local 100 and external 200 copies local to the
                        // file. A zero on one side copies the other side in, and equal stamps copy
                        // local to the file.
                        if (local2 < external2 && local2 > 0) {

                            copyToStore(localPrefs, externalStore);
                            this.externalStore = fileStore.open(prefsName, 0);

                        } else if (local2 > external2 && external2 > 0) {

                            copyFromStore(externalStore, localPrefs);

                            this.localPrefs = context.getSharedPreferences(
                                    this.prefsName, Context.MODE_PRIVATE);

                        } else if (local2 == 0 && external2 > 0) {
                            copyFromStore(externalStore, localPrefs);
                            this.localPrefs = context.getSharedPreferences(
                                    this.prefsName, Context.MODE_PRIVATE);

                        } else if (external2 == 0 && local2 > 0) {

                            copyToStore(localPrefs, externalStore);
                            this.externalStore = fileStore.open(prefsName, 0);

                        } else if (local2 == external2) {

                            copyToStore(localPrefs, externalStore);
                            this.externalStore = fileStore.open(prefsName, 0);

                        }

                    }

                } catch (Exception ex) {
                }
            }

        }

        // This block runs when the compared stamps differed before syncing or were both zero. On
        // the non-primary path these are the "t" values read before any copy.
        if (localTime != externalTime || (localTime == 0 && externalTime == 0)) {

            // 保存修改时间
            long currentMillis = System.currentTimeMillis();

            // Non-primary instances refresh "t2" here; primary instances do so only on first use,
            // when both t2 stamps are zero.
            if (!primary || (primary && localTime == 0 && externalTime == 0)) {

                if (localPrefs != null) {

                    SharedPreferences.Editor editor = localPrefs.edit();
                    editor.putLong("t2", currentMillis);
                    editor.commit();
                }

                try {

                    if (externalStore != null) {
                        StoreEditor externalEditor = externalStore.edit();
                        externalEditor.putLong("t2", currentMillis);
                        externalEditor.commit();
                    }
                } catch (Exception ex) {

                }
            }

        }

    }

    /**
     * Replaces the store's contents with the prefs by clearing it and then copying each entry by
     * type. Only String, Integer, Long, Float and Boolean values are carried; other value types
     * are left out. A null on either side, or a null editor, does nothing.
     */
    private void copyToStore(SharedPreferences values, Store store) {
        if (values == null || store == null)
            return;

        StoreEditor editor = store.edit();
        if (editor == null)
            return;

        editor.clear();

        Map<String, ?> allValues = values.getAll();

        for (Map.Entry<String, ?> entry : allValues.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            if (value instanceof String) {

                editor.putString(key, (String) value);

            } else if (value instanceof Integer) {

                editor.putInt(key, (Integer) value);

            } else if (value instanceof Long) {

                editor.putLong(key, (Long) value);

            } else if (value instanceof Float) {

                editor.putFloat(key, (Float) value);

            } else if (value instanceof Boolean) {

                editor.putBoolean(key, (Boolean) value);
            }
        }

        editor.commit();

    }

    /**
     * Works like copyToStore in the other direction, with the same type rules; callers fetch the
     * SharedPreferences again afterward.
     */
    private void copyFromStore(Store store, SharedPreferences values) {
        if (store == null || values == null)
            return;

        SharedPreferences.Editor editor = values.edit();
        if (editor == null)
            return;

        editor.clear();

        Map<String, ?> allValues = store.getAll();

        for (Map.Entry<String, ?> entry : allValues.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            if (value instanceof String) {

                editor.putString(key, (String) value);

            } else if (value instanceof Integer) {

                editor.putInt(key, (Integer) value);

            } else if (value instanceof Long) {

                editor.putLong(key, (Long) value);

            } else if (value instanceof Float) {

                editor.putFloat(key, (Float) value);

            } else if (value instanceof Boolean) {

                editor.putBoolean(key, (Boolean) value);
            }
        }

        editor.commit();

    }

    /**
     * Also stores the result in this.fileStore; returns null when no external directory is
     * available.
     */
    private FileStore openFileStore(String dirName) {
        FileStore store = null;

        File externalDir = externalDir(dirName);
        if (externalDir != null) {

            store = this.fileStore = new FileStore(externalDir
                    .getAbsolutePath());

        }

        return store;

    }

    /**
     * Commits the external store directly and, on failure, falls back to a full commit(). Returns
     * false when there is no store or its commit fails.
     */
    private boolean commitExternal() {

        boolean ret = false;

        if (this.externalStore != null) {
            ret = externalStore.commit();

            if (!ret) {
                this.commit();
            }
        }

        return ret;
    }

    /**
     * Builds the external storage root plus separator plus dirName and creates any missing
     * directories; the path is returned whether or not mkdirs succeeds.
     */
    private File externalDir(String dirName) {

        File dir = null;

        File externalDir = Environment.getExternalStorageDirectory();
        if (externalDir != null) {

            dir = new File(String.format("%s%s%s",
                    externalDir.getAbsolutePath(), File.separator, dirName));
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
        }

        return dir;
    }

    private void prepareEditors() {
        if (localEditor == null && localPrefs != null) {
            localEditor = localPrefs.edit();
        }

        // The external editor is created only when storage was writable at construction.
        if (externalWritable && externalEditor == null && externalStore != null) {
            externalEditor = externalStore.edit();
        }

        // Every prepare also commits the external store, before any new value is staged.
        commitExternal();

    }

    /**
     * The local value wins unless it is empty; an empty value falls through to the external file,
     * and "" is returned when neither side has one.
     */
    public String getString(String key) {
        commitExternal();

        String value = "";

        if (localPrefs != null) {
            value = localPrefs.getString(key, "");
            if (!StringUtils.isEmpty(value))
                return value;

        }

        if (externalStore != null) {
            value = externalStore.getString(key, "");
        } else {
            value = "";
        }

        return value;

    }

    public void putLong(String key, long value) {
        // Empty keys and the reserved stamp key "t" are ignored; values are only staged and take
        // effect after commit.
        if (!StringUtils.isEmpty(key) && !key.equals("t")) {
            prepareEditors();

            if (localEditor != null) {

                localEditor.putLong(key, value);

            }

            if (externalEditor != null) {

                externalEditor.putLong(key, value);

            }

        }

    }

    /**
     * Same rules as putLong: empty keys and "t" are skipped, and values wait for commit.
     */
    public void putString(String key, String value) {
        if (!StringUtils.isEmpty(key) && !key.equals("t")) {
            prepareEditors();

            if (localEditor != null) {

                localEditor.putString(key, value);

            }

            if (externalEditor != null) {

                externalEditor.putString(key, value);

            }

        }

    }

    /**
     * Writes both sides and returns false if any editor commit fails. It stamps "t" with the
     * current time (non-primary only), commits local, fetches local prefs again, then handles the
     * external copy according to the current storage state.
     */
    public boolean commit() {

        boolean ret = true;

        long currentMillis = System.currentTimeMillis();

        /*
         * 提交本地存储
		 */

        if (localEditor != null) {

            if (!primary && localPrefs != null) {
                localEditor.putLong("t", currentMillis);
            }

            if (!localEditor.commit())
                ret = false;

        }

        if (localPrefs != null && context != null) {
            localPrefs = context.getSharedPreferences(this.prefsName,
                    Context.MODE_PRIVATE);
        }

        /*
         * 提交额外存储
         */

        String storeState = Environment.getExternalStorageState();

        if (!StringUtils.isEmpty(storeState)) {

            if (storeState.equals(Environment.MEDIA_MOUNTED)) {

                // When storage has become mounted since construction, the file is opened and
                // seeded here. Local is copied over it unless this instance is primary with no
                // local editor, in which case the file is copied into local.
                if (externalStore == null) {
                    // 初始化
                    FileStore store = openFileStore(this.dirName);
                    if (store != null) {
                        externalStore = store.open(this.prefsName, 0);
                        if (!primary || localEditor != null) {
                            copyToStore(localPrefs, externalStore);
                        } else {
                            copyFromStore(externalStore, localPrefs);
                        }

                        // The new editor is not committed in this call; later puts go through it.
                        externalEditor = externalStore.edit();
                    }

                } else {
                    if (externalEditor != null) {

                        if (!externalEditor.commit())
                            ret = false;
                    }
                }

            }

            // Reopens the external file after writing so externalStore reads the current contents;
            // on read-only storage this happens only for an already open store.
            if (storeState.equals(Environment.MEDIA_MOUNTED)
                    || (storeState.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && externalStore != null)) {

                try {
                    if (fileStore != null) {
                        externalStore = fileStore.open(this.prefsName, 0);
                    }
                } catch (Exception ex) {
                }
            }

        }

        return ret;
    }

}
