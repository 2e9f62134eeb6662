/*
 * Lets a BeanShell script be debugged line by line. addHooks rewrites the file at strFileTemp so
 * that statement lines first call line(). line() then blocks the script thread on one shared lock
 * until stepInto, stepOver, stepReturn or resume releases it through go, or until stop ends the
 * run. begin must be called before the script starts, so that a listener is set and the first
 * hooked line pauses; after end, line returns at once.
 */
package com.ixvavex.taldevio.bsh;

import bsh.Interpreter;
import bsh.NameSpace;
import bsh.UtilEvalError;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// 调试运行：在每个脚本语句行前暂停，由调试菜单单步、继续或停止
public class DebugHook {

	// 暂停时通知界面：脚本文件、行号（从1开始）、变量
	public interface Listener {
		void paused(String file, int line, Map<String, String> variables);
	}

	/**
	 * Guards all the static state below; the paused script thread waits on it, and go and stop
	 * notify it.
	 */
	private static final Object lock = new Object();
	private static Listener listener = null; // null：没有调试运行
	private static boolean stopped = false;
	private static boolean waiting = false;
	// 下一行在调用深度不大于此值时暂停，-1 不再暂停
	private static int stopDepth = -1;
	// 正在运行的脚本（各自的根命名空间），下标即调用深度
	private static final List<NameSpace> scripts = new ArrayList<NameSpace>();
	private static final Map<NameSpace, String> files = new HashMap<NameSpace, String>();

	// 开始调试运行：在第一行暂停
	public static void begin(Listener l) {
		synchronized (lock) {
			listener = l;
			stopped = false;
			// MAX_VALUE makes the depth > stopDepth test fail at any depth, so the first hooked
			// line pauses.
			stopDepth = Integer.MAX_VALUE;
			scripts.clear();
			files.clear();
		}
	}

	// 调试运行结束
	public static void end() {
		synchronized (lock) {
			listener = null;
			scripts.clear();
			files.clear();
		}
	}

	// 调试运行中，在临时脚本每个语句行前加入暂停点
	static void addHooks(Interpreter interpreter, String strFileTemp, String strFile) throws IOException {
		synchronized (lock) {
			if (listener == null || strFileTemp == null)
				return;
			// Maps the interpreter's namespace to the real script file, so pauses report that file
			// rather than the temporary copy.
			files.put(interpreter.getNameSpace(), strFile);
		}
		Path path = Paths.get(strFileTemp);
		List<String> lines = Files.readAllLines(path, Charset.defaultCharset());
		String before = ";";
		for (int i = 0; i < lines.size(); i++) {
			// Strips // comments and whitespace first; blank or comment-only lines get no hook and
			// leave before unchanged.
			String code = lines.get(i).replaceAll("//.*", "").trim();
			if (code.isEmpty())
				continue;
			// 只在上一句、块的开始或结束之后（数组初始化的 { 除外），且不是 } else catch finally case default 开头的行
			if ((before.endsWith(";") || before.endsWith("}") || before.endsWith("{") && !before.matches(".*[=(,\\]{]\\s*\\{"))
					&& !code.matches("(\\}|\\*|/\\*|(else|catch|finally|case|default)\\b).*"))
				lines.set(i, "com.ixvavex.taldevio.bsh.DebugHook.line(this.callstack.top()," + (i + 1) + ");" + lines.get(i));
			before = code;
		}
		Files.write(path, lines, Charset.defaultCharset());
	}

	// 脚本运行到第 line 行之前调用
	public static void line(NameSpace ns, int line) throws InterruptedException {
		synchronized (lock) {
			if (listener == null)
				return;
			if (stopped)
				throw new ThreadDeath();
			NameSpace root = ns;
			while (root.getParent() != null)
				root = root.getParent();
			// A root namespace seen for the first time belongs to a newly called script, so it is
			// appended at the next depth.
			int depth = scripts.indexOf(root);
			if (depth < 0) {
				scripts.add(root);
				depth = scripts.size() - 1;
			}
			// 被调用的脚本已返回
			while (scripts.size() > depth + 1)
				scripts.remove(scripts.size() - 1);
			// Example: stepOver while at depth 0 sets stopDepth to 0, so lines of a called script
			// at depth 1 run without pausing.
			if (depth > stopDepth)
				return;
			listener.paused(files.get(root), line, variables(ns));
			// Cleared before waiting; the go call that ends the wait sets the next stopping depth.
			stopDepth = -1;
			waiting = true;
			// The loop guards against spurious wakeups, so only go or stop end the wait.
			while (waiting && !stopped)
				lock.wait();
			waiting = false;
			if (stopped)
				throw new ThreadDeath();
		}
	}

	// 当前可见的变量，内层的同名变量优先
	private static Map<String, String> variables(NameSpace ns) {
		Map<String, String> vars = new TreeMap<String, String>();
		for (; ns != null; ns = ns.getParent()) {
			for (String name : ns.getVariableNames()) {
				// Because the walk goes outward through the parents, a name already taken from an
				// inner namespace is kept; the interpreter's own bsh variable is skipped.
				if (name.equals("bsh") || vars.containsKey(name))
					continue;
				try {
					vars.put(name, String.valueOf(ns.getVariable(name)));
				} catch (UtilEvalError e) {
					vars.put(name, e.toString());
				}
			}
		}
		return vars;
	}

	// 继续运行；depth 为相对当前脚本的暂停深度：1 进入被调用的脚本，0 同一脚本，-1 返回调用者，null 不再暂停
	private static void go(Integer depth) {
		synchronized (lock) {
			int current = scripts.size() - 1;
			// Example: paused with two scripts listed (current = 1), stepReturn sets stopDepth to
			// 0, so the next pause is back in the caller.
			stopDepth = depth == null ? -1 : depth == 1 ? Integer.MAX_VALUE : current + depth;
			waiting = false;
			lock.notifyAll();
		}
	}

	public static void stepInto() {
		go(1);
	}

	public static void stepOver() {
		go(0);
	}

	public static void stepReturn() {
		go(-1);
	}

	public static void resume() {
		go(null);
	}

	// 停止调试：暂停中的运行在暂停点结束，运行中的在下一个暂停点结束；返回是否在暂停中
	public static boolean stop() {
		synchronized (lock) {
			if (listener == null)
				return false;
			stopped = true;
			lock.notifyAll();
			return waiting;
		}
	}
}
