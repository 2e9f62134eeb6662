/*
 * Lists a class's public methods and fields, inherited ones included, as strings for a completion
 * list. Types are given by simple name, so package and generic details are dropped.
 */
package com.ixvavex.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedList;

/**
 * 类的公共成员，供智能提示列出
 */
public class ClassInformation {

	private ClassInformation() {
	}

	/**
	 * 公共方法与字段，按名字排序。每项为“成员 类型”，如 "touch(int, int) void"、"parameterData ParameterData"：
	 * 最后一个空格前的部分是补全时插入的文本。
	 */
	public static LinkedList<String> getPublic(Class<?> cl) {
		LinkedList<String> list = new LinkedList<String>();
		for (Method m : cl.getMethods()) {
			StringBuilder sb = new StringBuilder(m.getName()).append('(');
			Class<?>[] params = m.getParameterTypes();
			for (int i = 0; i < params.length; i++) {
				sb.append(i == 0 ? "" : ", ").append(params[i].getSimpleName());
			}
			list.add(sb.append(") ").append(m.getReturnType().getSimpleName()).toString());
		}
		for (Field f : cl.getFields()) {
			list.add(f.getName() + " " + f.getType().getSimpleName());
		}
		// String order puts "touch(int, int) void" before "touchKey(String) void", because '('
		// sorts before any letter.
		Collections.sort(list);
		return list;
	}
}
