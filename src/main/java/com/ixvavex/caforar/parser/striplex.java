/*
 * Loads source text from a file or a char array into memory and exposes a Lexer over it through a
 * PushbackReader. One of the init methods must run before lexer is used or close is called.
 */
package com.ixvavex.caforar.parser;

import com.bluemarsh.jswat.parser.java.lexer.Lexer;

import java.io.CharArrayReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

public class striplex
{
        public Reader reader;
        public Lexer lexer;
        private PushbackReader pbr;

        public boolean init(String file)
        {
                // The file is read with a single read call into this buffer, so at most 80000
                // chars are lexed, and only as many as that call returns.
                char[] tmp = new char[80000];

                // The FileReader is kept on this temporary instance, so this method never sets
                // this object's reader field.
                striplex jlex = new striplex();
                int length = 0;
                try
                {
                        jlex.reader = new FileReader(file);
                        try
                        {
                                length = jlex.reader.read(tmp);
                        }
                        finally
                        {
                                jlex.reader.close();
                        }
                }
                catch (IOException ioe)
                {
                        // On a read error the stack trace is printed, false is returned and lexer
                        // is left as it was.
                        jlex.reader = null;
                        ioe.printStackTrace();
                        return false;
                }

                // 空文件时 read 返回 -1
                if (length < 0)
                {
                        length = 0;
                }

                char[] buffer = new char[length];
                for (int i = 0; i < length; i++)
                {
                        buffer[i] = tmp[i];
                }

                pbr = new PushbackReader(new CharArrayReader(buffer));
                this.lexer = new Lexer(pbr);
                return true;
        }

        public boolean init(char[] buffer)
        {
                int i = 0;
                // Input ends at the first NUL char or at the array end; for example
                // {'a','b',0,'c'} gives "ab". A null array throws NullPointerException.
                while (i < buffer.length && buffer[i] != 0)
                {
                        i++;
                }

                char[] input = new char[i];
                for (i = 0; i < input.length; i++)
                {
                        input[i] = buffer[i];
                }

                pbr = new PushbackReader(new CharArrayReader(input));
                this.lexer = new Lexer(pbr);

                return true;
        }

        public void close()
        {
                try
                {
                        // If no init ran, pbr is null; the resulting exception is printed, not
                        // thrown.
                        this.pbr.close();
                }
                catch (Exception ex)
                {
                        ex.printStackTrace();
                }
        }
 }
