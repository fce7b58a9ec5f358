package com.um.youpai.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps a serializable object (a list of items) in a file, so a screen can show it again before
 * the network answers.
 */
public class CacheStore {

	public void put(String file, Object value) {
		try {
			PathConfig.ensureDir(file);
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			try {
				out.writeObject(value);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The object last put under file, or null. */
	public Object get(String file) {
		if (!PathConfig.exists(file)) {
			return null;
		}
		try {
			FileInputStream fin = new FileInputStream(file);
			ObjectInputStream in;
			try {
				in = new ObjectInputStream(fin);
			} catch (Exception e) {
				fin.close();
				throw e;
			}
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
