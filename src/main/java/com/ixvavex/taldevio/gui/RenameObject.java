/*
 * Keeps each object's original name mapped to its current name and rewrites the open script when
 * any name has really changed. Callers register names with addObject, change them with rename, and
 * then call enableChange. enableChange saves the editor's script and passes this object to
 * BshUtil.runPass. It then takes each regex stored in mapReplace through addRegex and swaps the
 * quoted old name for the new one wherever that regex matches. Finally it writes the file back and
 * reloads the editor.
 */
package com.ixvavex.taldevio.gui;

import com.ixvavex.taldevio.bsh.BshUtil;
import com.ixvavex.taldevio.run.ObjectReplaceInterface;
import com.ixvavex.util.StringManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

public class RenameObject implements ObjectReplaceInterface {
    /**
     * Set only when rename gives a name that differs from the old one, and nothing here clears it,
     * so isChanged stays true after the first real rename.
     */
    Boolean bChanged = false;
    /**
     * Keyed by the name passed to addObject or by rename's oldName; the value is the current name.
     */
    Map<String, String> map = new HashMap<String, String>();            // 改名后的对象，如果是重命名同名 新名字==旧名字

    public void addObject(String objectName)
    {
        map.put(objectName, objectName);
    }

    /**
     * Fails when newName is already any object's current name, including the object's own
     * unchanged name: with {a:a, b:b}, rename("a","b") and rename("a","a") both return false. With
     * the same map, rename("a","c") gives {a:c, b:b} and sets bChanged. oldName does not need to
     * have been added first.
     */
    public boolean rename(String oldName, String newName)
    {
        Collection<String> col = map.values();
        Iterator<String> itr = col.iterator();
        while (itr.hasNext())
        {
            if (0 == newName.compareTo(itr.next()))
            {
                return false;
            }
        }
        map.put(oldName, newName);

        if (0 != oldName.compareTo(newName))    // 不同名才存在改名的问题
            bChanged = true;
        return true;
    }

    /**
     * Maps a formatted regex to the old name it was built for.
     */
    Map<String, String> mapReplace = new HashMap<String, String>();
    @Override
    public void addRegex(String strRegex, String strName)
    {
        // Names not in map, or whose current name equals the old one, need no rewrite and are
        // skipped.
        String newName = map.get(strName);
        if (newName == null || 0 == strName.compareTo(newName)) // 不在对象库中或名字没有变化
            return;

        // strRegex is a format string whose placeholder takes the old name, so each name gets its
        // own key.
        String strOld = String.format(strRegex, strName);
        mapReplace.put(strOld, strName);
    }

    /**
     * Returns true on every path, including when nothing changed or the file could not be read.
     */
    public boolean enableChange(String scriptFile) // 强制重—命名
    {
        if (!isChanged())
            return true;
        // Saving first makes the file on disk match the editor before the pass and rewrite read
        // it.
        OpenScriptPane.saveCurrentScript();
        String strProject = OpenScriptPane.getProjectOfSelected();
        String strScript = OpenScriptPane.getScriptOfSelected();
        String projectPath = Manager_Config.getString("WorkspacePath") + strProject + File.separator;
        BshUtil.runPass(projectPath, strScript, this);
        String content = readFromBshFile(projectPath + strScript);
        if (null == content) {
            return true;
        }
        Iterator iter = mapReplace.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String regex = (String) entry.getKey();
            String s = (String) entry.getValue();
            String newS = map.get(s);
            // Each pass works on the text left by the previous one, so the order of the HashMap
            // entries decides which rewrite sees which text.
            content = replaceObjectName(content, regex, s, newS);
        }
        SaveToBshFile(content, projectPath + strScript);
        // Reloading shows the rewritten file in the editor.
        OpenScriptPane.loadCurrentScript();
        return true;
    }

    public boolean isChanged()      // 在预处理检查处是否需要重命名
    {
        return bChanged;
    }

    /**
     * Only the quoted form inside each match is changed, so a bare occurrence elsewhere is left
     * alone. For example, a match window("abc") with old name abc and new name xyz becomes
     * window("xyz").
     */
    private String replaceObjectName(String text, String regex, String oldName, String newName)     // 在匹配到的片段中把带引号的旧名字替换为新名字
    {
        StringBuffer sb = new StringBuffer();
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);
        boolean result = m.find();
        while(result) {
            String target = m.group(0);
            target = target.replace("\""+oldName+"\"", "\""+newName+"\"");
            // quoteReplacement stops a $ or a backslash in the text from being read as a group
            // reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(target));
            result = m.find();
        }
        m.appendTail(sb);
        return sb.toString();
    }
    /**
     * Joins lines with the platform separator, so original line endings are not kept. If reading
     * fails, it returns null, so the caller leaves the file as it is.
     */
    public String readFromBshFile(String scriptFile) {
        String tempString = null;
        File file = new File(scriptFile);
        StringBuffer buffer = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            while ((tempString = reader.readLine()) != null){
                buffer.append(tempString).append(System.getProperty("line.separator"));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }

    /**
     * Overwrites strFile in the platform default encoding and shows any write or close error in a
     * dialog instead of throwing it.
     */
    public void SaveToBshFile(String content, String strFile) {
        FileWriter fw = null;
        try {
            fw = new FileWriter(strFile);
            fw.write(content);
        } catch(IOException ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(MainFrame.getInstance(),
                    ex.getMessage(),StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
        } finally {
            try {
                if (fw != null) fw.close();
            } catch(IOException ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(MainFrame.getInstance(),
                        ex.getMessage(),StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    public static void main(String[] args)
    {
        String input="s=\" ar . window (\\\"abc\\\")\";ar.pp(); p:ar . window (\"ar . window(\\\"abc\\\")\").clickControl(\"ar . window(\\\"ddd\\\")\");";
        Pattern pattern = Pattern.compile("\"[^\"]*(((?<Open>\")[^\"]*)+((?<-Open>\")[^\"]*)+)*(?(Open)(?!))\"");
        Matcher matcher = pattern.matcher(input);

        StringBuffer sb =new StringBuffer();
        boolean result = matcher.find();
        while(result)
        {
            String orgin = matcher.group(0);
            String temp = "AR.";
            matcher.appendReplacement(sb,temp);
            System.out.println(sb);
            result = matcher.find();
        }
        matcher.appendTail(sb);
        System.out.println(sb);
    }
}
