/*
 * Compiles one Java source file with the running JDK's compiler and copies all of the compiler's
 * messages into the caller's writer.
 */
package com.ixvavex.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

/**
 * 用JDK的编译器编译
 */
public class CompilerUtil {

	private CompilerUtil() {
	}

	/**
	 * @return 0: 编译成功，其他: 失败；编译器的输出写入out
	 */
	public static int compile(String sourcePath, String classPath, String file, PrintWriter out) {
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		if (compiler == null) {
			out.println("no Java compiler (a JDK is needed)");
			out.flush();
			return -1;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Standard output and errors go to one buffer, so they keep their order, and reach out
		// only after compiling ends.
		int result = compiler.run(null, bos, bos, "-sourcepath", sourcePath, "-classpath", classPath, file);
		out.print(bos.toString());
		out.flush();
		return result;
	}
}
