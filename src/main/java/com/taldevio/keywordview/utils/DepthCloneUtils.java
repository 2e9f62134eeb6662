/*
 * Deep-copies an object by writing it to a byte array with Java serialization and reading it back
 * as a new instance.
 */
package com.taldevio.keywordview.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 深度拷贝：经序列化复制对象，得到全新的实例
 */
public class DepthCloneUtils {

	public static Object objectCopy(Object src) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(src);
			oos.close();
			return new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject();
		} catch (IOException | ClassNotFoundException e) {
			// A non-serializable object in the graph fails as an IOException and is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}
}
