/*
 * Reads, writes and removes values in a named SharedPreferences file through the application
 * context. The typed getter or setter is chosen from the runtime class of the value or default. A
 * key is either one String or a String[] paired index by index with an array of values or
 * defaults. Every method is static synchronized, so calls are serialized on the class, and writes
 * use commit, which saves before returning.
 */
package com.velnonix.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存取preference的工具类
 */
public class PreferenceUtils {
 /**
  * A key that is neither a String nor a String[] writes nothing, but the empty edit is still
  * committed.
  */
 public static synchronized void putPreference(Context context,String file,Object key,Object value){
   SharedPreferences sharePref = context.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
   SharedPreferences.Editor edit = sharePref.edit();
   if(key instanceof String){
    //如果key是String
    if(value instanceof Boolean){
     edit.putBoolean(String.valueOf(key),(Boolean)value);
    }else if(value instanceof Float){
     edit.putFloat(String.valueOf(key),(Float)value);
    }else if(value instanceof Integer){
     edit.putInt(String.valueOf(key),(Integer)value);
    }else if(value instanceof Long){
     edit.putLong(String.valueOf(key),(Long)value);
    }else{
     // Any other type is stored as text: a Double 1.5 is saved as the String "1.5". A null value
     // is passed to putString as null.
     edit.putString(String.valueOf(key),value == null ? null : String.valueOf(value));
    }
   }else if(key instanceof String[]){
    //如果key是String[]
    String[] keys = (String[])key;
    // The value array must be the boxed type matching the branch and at least as long as keys. A
    // Double[] falls through to the last branch and fails its String[] cast with a
    // ClassCastException. A null element in a boxed array throws a NullPointerException on
    // unboxing.
    if(value instanceof Boolean[]){
     Boolean[] values = (Boolean[])value;
     for (int i = 0; i < keys.length; i++) {
      edit.putBoolean(keys[i],values[i]);
     }
    }else if(value instanceof Float[]){
     Float[] values = (Float[])value;
     for (int i = 0; i < keys.length; i++) {
      edit.putFloat(keys[i],values[i]);
     }
    }else if(value instanceof Integer[]){
     Integer[] values = (Integer[])value;
     for (int i = 0; i < keys.length; i++) {
      edit.putInt(keys[i],values[i]);
     }
    }else if(value instanceof Long[]){
     Long[] values = (Long[])value;
     for (int i = 0; i < keys.length; i++) {
      edit.putLong(keys[i],values[i]);
     }
    }else{
     String[] values = (String[])value;
     for (int i = 0; i < keys.length; i++) {
      edit.putString(keys[i],values[i]);
     }
    }
   }
   // commit blocks until the data is written; its boolean result is ignored.
   edit.commit();
  }

  /**
   * Returns an Object whose type follows defValue; for example, a default of 0 returns an Integer.
   * If the stored value has a different type, the SharedPreferences getter throws a
   * ClassCastException.
   */
  public synchronized static Object getPreference(Context context,String file,Object key,Object defValue){
    SharedPreferences sharePref =  context.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    Object res = null;
    if(key instanceof String){
      if(defValue instanceof Boolean){
        Boolean defVal = (Boolean) defValue;
        res = sharePref.getBoolean(String.valueOf(key), defVal);
      }else if(defValue instanceof Float){
        Float defVal = (Float) defValue;
        res = sharePref.getFloat(String.valueOf(key), defVal);
      }else if(defValue instanceof Integer){
        Integer defVal = (Integer) defValue;
        res = sharePref.getInt(String.valueOf(key), defVal);
      }else if(defValue instanceof Long){
        Long  defVal = (Long) defValue;
        res = sharePref.getLong(String.valueOf(key), defVal);
      }else{
        // A null or String default reads a String, and a default of any other type fails this
        // cast.
        res = sharePref.getString(String.valueOf(key), (String) defValue);
      }
    }else {
      //传入的key是String[]
      String[] keys = (String[]) key;
      if(defValue instanceof Boolean[]){
        Boolean[] defVal = (Boolean[]) defValue;
        // The result length comes from defVal while the loop runs over keys, so defVal must be at
        // least as long as keys. Any extra slots stay null.
        Boolean[] bools = new Boolean[defVal.length];
        for (int i = 0; i < keys.length; i++) {
          bools[i] = new Boolean(sharePref.getBoolean(keys[i],defVal[i]));
        }
        res = bools;
      }else if(defValue instanceof Float[]){
        Float[] defVal = (Float[]) defValue;
        Float[] floats = new Float[defVal.length];
        for (int i = 0; i < keys.length; i++) {
          floats[i] = new Float(sharePref.getFloat(keys[i],defVal[i]));
        }
        res = floats;
      }else if(defValue instanceof Integer[]){
        Integer[] defVal = (Integer[]) defValue;
        Integer[] ints = new Integer[defVal.length];
        for (int i = 0; i < keys.length; i++) {
          ints[i] = new Integer(sharePref.getInt(keys[i],defVal[i]));
        }
        res = ints;
      }else if(defValue instanceof Long[]){
        Long[] defVal = (Long[]) defValue;
        Long[] longs = new Long[defVal.length];
        for (int i = 0; i < keys.length; i++) {
          longs[i] = new Long(sharePref.getLong(keys[i],defVal[i]));
        }
        res = longs;
      }else{
        String[] defVal = (String[]) defValue;
        String[] strings = new String[defVal.length];
        for (int i = 0; i < keys.length; i++) {
          strings[i] = sharePref.getString(keys[i],defVal[i]);
        }
        res = strings;
      }
    }
    return res;
  }

  public static synchronized void removePreference(Context context,String file,Object key){
   SharedPreferences sharePref =  context.getApplicationContext().getSharedPreferences(file,Context.MODE_PRIVATE);
   SharedPreferences.Editor editor = sharePref.edit();
   if(key instanceof String[]){
    for (String k : (String[]) key) {
     editor.remove(k);
    }
   }else{
    // Non-array keys are removed by their toString text, so an Integer 5 removes the key "5". A
    // null key throws a NullPointerException.
    editor.remove(key.toString());
   }
   editor.commit();
  }

  public static synchronized void clearPreferences(Context context,String file){
    SharedPreferences sharePref = context.getApplicationContext().getSharedPreferences(file,Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharePref.edit();
    // Removes every key in this file, not just the keys this class wrote.
    editor.clear();
    editor.commit();
  }
}
