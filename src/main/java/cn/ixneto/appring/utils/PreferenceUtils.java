/*
 * Static wrappers over Android SharedPreferences: each method opens the named preference file in
 * private mode and then reads, writes or removes keys. A single static Context, set through init,
 * is shared by every method. Many public names are thin aliases that forward to getInt3,
 * getString2, putLong2 and the other numbered variants, which hold the real logic, so a change in
 * behaviour belongs there.
 */
package cn.ixneto.appring.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 共享参数存取值相关工具方法
 *
 */
public class PreferenceUtils {
	/**
	 * The TYPE_ constants are plain values 0, 1 and 2 and are not read by any method of this
	 * class.
	 */
	public static final int TYPE_FIRST = 0;
	public static final int TYPE_SECOND = 1;
	public static final int TYPE_THIRD = 2;
	
	/**
	 * Every method dereferences this, so init must run before any read or write, otherwise the
	 * call throws NullPointerException.
	 */
	private static Context context;

	/**
	 * 初始化PreferenceUtil的context
	 * 
	 * */
	public static void init(Context cont) {
		if (cont == null) {
			throw new IllegalArgumentException("context can not be null");
		}
		context = cont;
	}

	/**
	 * 采用私有存储模式保存对应File里的字段为字符串的值
	 * 
	 * @param fileName
	 *            存储字段的区域名称
	 * @param key
	 *            字段名
	 * @param value
	 *            字段值
	 */
	public static void putString2(String fileName, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		// commit writes to disk before returning, so the caller's thread waits for the write; its
		// boolean result is dropped.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 获取对应File里的字段的浮点值 默认为0
	 * 
	 * @param fileName
	 *            存储字段的区域名称
	 * @param key
	 *            字段名
	 */
	public static Float getFloat2(String fileName, String key) {
		return getFloat3(fileName, key, 0f);
	}

	/**
	 * 获取对应File里的字段的整型数据 默认为0
	 * 
	 * @param fileName
	 *            存储字段的区域名称
	 * @param key
	 *            字段名
	 */
	public static int getInt2(String fileName, String key) {
		return getInt3(fileName, key, 0);
	}

	/**
	 * 获取对应File里的字段的长整型值 默认为0
	 * 
	 * @param fileName
	 *            存储字段的区域名称
	 * @param key
	 *            字段名
	 */
	public static Long getLong2(String fileName, String key) {
		// getLong3 always returns a boxed stored or default value, so this never returns null.
		return getLong3(fileName, key, 0L);
	}

	/**
	 * 获取对应File里的字段的字符串值，默认返回空串
	 * 
	 * @param fileName
	 *            存储字段的区域名称
	 * @param key
	 *            字段名
	 */
	public static String getStringOrEmpty(String fileName, String key) {
		return getString2(fileName, key, "");
	}

	/**
	 * 对应File区域是否有对应key的值
	 * 
	 * @param fileName
	 *            存储字段的区域名称
	 * @param key
	 *            字段名
	 */
	public static boolean contains2(String fileName, String key) {
		// True whenever the key is present, whatever type its stored value has.
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
				.contains(key);
	}

	/**
	 * 获取对应File里的字段的字符串值，当指定的字段不存在时返回传递的参数
	 * 
	 * @param fileName
	 *            存储字段的区域名称
	 * @param key
	 *            字段名
	 * @param defValue
	 *            不存在时返回的默认值
	 */
	public static String getString2(String fileName, String key, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		// SharedPreferences throws ClassCastException when the key exists but holds another type,
		// e.g. an int written by putInt2.
		return sp.getString(key, defValue);
	}

	/**
	 * 采用私有存储模式保存对应File里的字段为布尔类型的值
	 * 
	 * @param fileName
	 *            存储字段的区域名称
	 * @param key
	 *            字段名
	 * @param value
	 *            字段值
	 */
	public static void putBoolean2(String fileName, String key, Boolean value) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		// value is unboxed here, so a null Boolean throws NullPointerException; putFloat2 and
		// putLong2 behave the same way.
		sp.edit().putBoolean(key, value).commit();
	}

	/**
	 * 采用私有存储模式保存对应File里的字段为int类型的值
	 * 
	 * @param fileName
	 *            存储字段的区域名称
	 * @param key
	 *            字段名
	 * @param value
	 *            字段值
	 */
	public static void putInt2(String fileName, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		sp.edit().putInt(key, value).commit();
	}

	/**
	 * 获取对应File里的字段的整型数据，当指定的字段不存在时返回传递的参数
	 * 
	 * @param fileName
	 *            存储字段的区域名称
	 * @param key
	 *            字段名
	 * @param defValue
	 *            不存在时返回的默认值
	 */
	public static int getInt3(String fileName, String key, int defValue) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return sp.getInt(key, defValue);
	}

	/**
	 * 采用私有存储模式保存对应File里的字段为浮点类型的值
	 * 
	 * @param fileName
	 *            存储字段的区域名称
	 * @param key
	 *            字段名
	 * @param value
	 *            字段值
	 */
	public static void putFloat2(String fileName, String key, Float value) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		sp.edit().putFloat(key, value).commit();
	}

	/**
	 * 获取对应File里的字段的布尔值，当指定的字段不存在时返回传递的参数
	 * 
	 * @param fileName
	 *            存储字段的区域名称
	 * @param key
	 *            字段名
	 * @param defValue
	 *            不存在时返回的默认值
	 */
	public static boolean getBoolean3(String fileName, String key,
			Boolean defValue) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		// A null defValue throws NullPointerException on unboxing; only getLong3 guards against a
		// null default.
		return sp.getBoolean(key, defValue);
	}

	/**
	 * 采用私有存储模式保存对应File里的字段为长整型的值
	 * 
	 * @param fileName
	 *            存储字段的区域名称
	 * @param key
	 *            字段名
	 * @param value
	 *            字段值
	 */
	public static void putLong2(String fileName, String key, Long value) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		sp.edit().putLong(key, value).commit();
	}

	/**
	 * 获取对应File里的字段的浮点值，当指定的字段不存在时返回传递的参数
	 * 
	 * @param fileName
	 *            存储字段的区域名称
	 * @param key
	 *            字段名
	 * @param defValue
	 *            不存在时返回的默认值
	 */
	public static Float getFloat3(String fileName, String key, Float defValue) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return sp.getFloat(key, defValue);
	}
	
	/**
	 * 获取对应File里的字段的长整型值，当指定的字段不存在时返回传递的参数
	 * 
	 * @param fileName
	 *            存储字段的区域名称
	 * @param key
	 *            字段名
	 * @param defValue
	 *            不存在时返回的默认值，为null时按0处理
	 */
	public static Long getLong3(String fileName, String key, Long defValue) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return sp.getLong(key, defValue != null ? defValue : 0L);
	}

	/**
	 * 获取对应File里的字段的布尔值 默认为false
	 * 
	 * @param fileName
	 *            存储字段的区域名称
	 * @param key
	 *            字段名
	 */
	public static boolean getBoolean2(String fileName, String key) {
		return getBoolean3(fileName, key, false);
	}

	/**
	 * 将hashmap中存储的所有键值对保存到私有参数中
	 */
	public static void putAll(String fileName, HashMap<String, Object> map) {
		// The editor is opened up front but committed only when the map has entries, so a null or
		// empty map writes nothing.
		SharedPreferences.Editor edit = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE).edit();
		if (map != null && !map.isEmpty()) {
			Iterator<String> itr = map.keySet().iterator();
			String key;
			Object obj;
			while (itr.hasNext()) {
				key = itr.next();
				obj = map.get(key);
				// Matching is by exact class, so values of other types, e.g. a Double, are skipped
				// without error, and a null value throws NullPointerException on getClass. All
				// accepted entries land in one commit.
				if (obj.getClass() == String.class) {
					edit.putString(key, (String) obj);
				} else if (obj.getClass() == Integer.class) {
					edit.putInt(key, (Integer) obj);
				} else if (obj.getClass() == Boolean.class) {
					edit.putBoolean(key, (Boolean) obj);
				} else if (obj.getClass() == Long.class) {
					edit.putLong(key, (Long) obj);
				} else if (obj.getClass() == Float.class) {
					edit.putFloat(key, (Float) obj);
				}
			}
			edit.commit();
		}
	}

	/**
	 * 将hashmap的所有键对应的值以list的方式返回，按照map中给出的类型返回数据
	 */
	public static List<Object> getAllValues(String fileName,
			HashMap<String, Object> map) {
		// Here the map's values are Class objects naming the type to read, not values. Results
		// follow HashMap iteration order, not insertion order, and keys of any other class are
		// skipped, so {"a": String.class, "b": Double.class} yields a one-element list.
		List<Object> list = new ArrayList<Object>();
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		if (map != null && !map.isEmpty()) {
			Iterator<String> itr = map.keySet().iterator();
			String key;
			Object cls;
			while (itr.hasNext()) {
				key = itr.next();
				cls = map.get(key);
				if (cls == String.class) {
					// Missing keys fall back to "", 0, false, 0L or 0f according to type.
					list.add(sp.getString(key, ""));
				} else if (cls == Integer.class) {
					list.add(sp.getInt(key, 0));
				} else if (cls == Boolean.class) {
					list.add(sp.getBoolean(key, false));
				} else if (cls == Long.class) {
					list.add(sp.getLong(key, 0));
				} else if (cls == Float.class) {
					list.add(sp.getFloat(key, 0));
				}
			}
		}
		return list;
	}

	/**
	 * 将指定的fileName字段区域中的key字段删除
	 * 
	 * @param key
	 *            字段名
	 */
	public static void remove2(String fileName, String key) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		// The contains check skips the editor and commit when there is nothing to remove.
		if (sp.contains(key)) {
			sp.edit().remove(key).commit();
		}
	}

	/**
	 * 返回fileName区域中的所有值
	 */
	public static Map<String, ?> getAllEntries(String fileName) {
		// getAll returns every key in the file with its stored type; the SharedPreferences
		// contract says callers must not modify the returned map.
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
				.getAll();
	}

	/**
	 * 删除指定fileName区域的所有数据
	 * 
	 * @param fileName
	 *            存储字段的区域名称
	 */
	public static void clear2(String fileName) {
		// Removes every key of this file in one commit; other files are untouched.
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit()
				.clear().commit();
	}

	/**
	 * From here on each method only forwards to a numbered variant; getString and getString3 both
	 * default to an empty string.
	 */
	public static String getString(String fileName, String key) {
		return getStringOrEmpty(fileName, key);
	}

	public static String getString3(String fileName, String key) {
		return getStringOrEmpty(fileName, key);
	}

	public static int getInt(String fileName, String key) {
		return getInt2(fileName, key);
	}

	/**
	 * Same as getIntWithDefault below: both forward to getInt3.
	 */
	public static int getInt(String fileName, String key, int defValue) {
		return getInt3(fileName, key, defValue);
	}

	public static int getIntWithDefault(String fileName, String key, int defValue) {
		return getInt3(fileName, key, defValue);
	}

	public static boolean getBoolean(String fileName, String key, boolean defValue) {
		return getBoolean3(fileName, key, defValue);
	}

	/**
	 * The primitive default is boxed, so the null case in getLong3 never arises from this path.
	 */
	public static long getLong(String fileName, String key, long defValue) {
		return getLong3(fileName, key, defValue);
	}

	public static void putString(String fileName, String key, String value) {
		putString2(fileName, key, value);
	}

	public static void putInt(String fileName, String key, int value) {
		putInt2(fileName, key, value);
	}

	public static void putBoolean(String fileName, String key, boolean value) {
		putBoolean2(fileName, key, value);
	}

	/**
	 * The primitive long is boxed for putLong2, so no null can reach the unboxing there;
	 * putBoolean and the put overloads likewise.
	 */
	public static void putLong(String fileName, String key, long value) {
		putLong2(fileName, key, value);
	}

	public static void put(String fileName, String key, String value) {
		putString2(fileName, key, value);
	}

	public static void put(String fileName, String key, int value) {
		putInt2(fileName, key, value);
	}

	public static void put(String fileName, String key, long value) {
		putLong2(fileName, key, value);
	}

	public static void put(String fileName, String key, boolean value) {
		putBoolean2(fileName, key, value);
	}
}
