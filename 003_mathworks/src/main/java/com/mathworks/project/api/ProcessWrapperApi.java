/*
 * Static factory that builds ProcessWrapper objects through reflection, plus a command-line
 * splitter. The implementation class lives in one static field shared by all callers and must be
 * set through setImplementationClass before any wrap call. Each public wrap packs its arguments
 * with a matching type signature, and the private wrap invokes the public constructor with exactly
 * that signature. The chosen class therefore needs a public constructor for each shape it is asked
 * for. parse does not use the wrapper state.
 */
package com.mathworks.project.api;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public final class ProcessWrapperApi
{
    private static Class<? extends ProcessWrapper> sImplementationClass = null;

    // Utility class - cannot be instantiated.
    private ProcessWrapperApi()
    {

    }

    // Sets the ProcessWrapper implementation that the wrap methods instantiate.
    public static void setImplementationClass(Class<? extends ProcessWrapper> implementationClass)
    {
        sImplementationClass = implementationClass;
    }

    public static ProcessWrapper wrap(Command command, String label, CommandStatus commandStatus, String processId)
    {
        Class<?>[] signature = new Class[] {Command.class, String.class, CommandStatus.class, String.class};
        Object[] args = new Object[] {command, label, commandStatus, processId};

        return wrap(signature, args);
    }

    public static ProcessWrapper wrap(Command command, String label, CommandStatus commandStatus, String processId, Runnable afterExecute)
    {
        Class<?>[] signature = new Class[] {Command.class, String.class, CommandStatus.class, String.class, Runnable.class};
        Object[] args = new Object[] {command, label, commandStatus, processId, afterExecute};

        return wrap(signature, args);
    }

    /**
     * Splits on whitespace, taking a double-quoted run verbatim with its spaces. For example, a "b
     * c" d="e f" g gives a, b c, d=e f, g.
     */
    public static String[] parse(String text)
    {
        List<String> list = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int n = 0; n < text.length(); n++) {
            if (Character.isWhitespace(text.charAt(n))) {
                parseFlush(buffer, list);
            } else if (text.charAt(n) == '\"') {
                // A quote directly after '=' continues the current token, so key="v w" stays one
                // token. Any other quote first ends the pending token, so ab"c" gives ab and c.
                if ((n == 0) || (text.charAt(n - 1) != '=')) {
                    parseFlush(buffer, list);
                }
                n++;
                while (n < text.length() && text.charAt(n) != '\"') {
                    buffer.append(text.charAt(n));
                    n++;
                }
                // Ends the token at the closing quote, which the loop's n++ then skips. An
                // unclosed quote takes the rest of the text, and an empty "" yields no token.
                parseFlush(buffer, list);
            } else {
                buffer.append(text.charAt(n));
            }
        }

        parseFlush(buffer, list);

        return list.toArray(new String[list.size()]);
    }

    /**
     * Adds the buffer only when it is non-empty, then resets it, so runs of whitespace produce no
     * empty tokens.
     */
    private static void parseFlush(StringBuilder buffer, List<String> list)
    {
        if (buffer.length() > 0) {
            list.add(buffer.toString());
            buffer.setLength(0);
        }
    }

    /**
     * getConstructor matches only public constructors with exactly these parameter types. Every
     * reflection failure, including an exception thrown by the constructor itself, is rethrown as
     * IllegalStateException with the original as its cause.
     */
    private static ProcessWrapper wrap(Class<?>[] signature, Object[] args)
    {
        if (sImplementationClass == null) {
            throw new IllegalStateException("No implementation class has been set.");
        }
        try {
            Constructor<? extends ProcessWrapper> constructor = sImplementationClass.getConstructor(signature);
            return constructor.newInstance(args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e);
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        }
    }
}
