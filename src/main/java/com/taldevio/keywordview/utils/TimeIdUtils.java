/*
 * Hands out increasing integer ids that count up from a base taken from the low 32 bits of the
 * clock at class load, made non-negative.
 */
package com.taldevio.keywordview.utils;

/**
 * 时间戳Id生成器
 */
public class TimeIdUtils {
	public static int NOW_NUM = 0;
	public static Integer BIGIN_TIME = 0;
	static
	{
		NOW_NUM = 0;
		Long time = System.currentTimeMillis();
		BIGIN_TIME = Math.abs(time.intValue());
	}
	public static Integer getId()
	{
		return BIGIN_TIME + (NOW_NUM++);
	}
	public static String getIdStr()
	{
		return getId()+"";
	}
}
