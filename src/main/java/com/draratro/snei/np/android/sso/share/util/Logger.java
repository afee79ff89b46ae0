/*
 * Static logging front end that forwards messages to one settable LogDelegate and drops them while
 * none is set. The plain overloads prefix the tag in brackets through buildMessage. The format
 * overloads go through log instead: it resolves a tag, prepends the caller's line number and
 * method name found by walking the stack, and formats the text. It then calls back into the plain
 * overloads through a LogSink. The delegate is a static field shared by all callers, read and
 * written without synchronization.
 */
package com.draratro.snei.np.android.sso.share.util;

import android.text.TextUtils;

import com.draratro.snei.np.android.sso.share.log.LogDelegate;

@SuppressWarnings({"StringConcatenationMissingWhitespace", "UnusedDeclaration"})
public class Logger {

    // Each sink adapts log's (tag, message) call to one level's plain method, which then adds the
    // bracketed tag and checks the delegate.
    private static final LogSink verboseSink = new LogSink() {
        @Override
        public void write(String tag, String message) {
            verbose(tag, message);
        }
    };

    private static final LogSink debugSink = new LogSink() {
        @Override
        public void write(String tag, String message) {
            debug(tag, message);
        }
    };

    private static final LogSink infoSink = new LogSink() {
        @Override
        public void write(String tag, String message) {
            info(tag, message);
        }
    };

    private static final LogSink warningSink = new LogSink() {
        @Override
        public void write(String tag, String message) {
            warning(tag, message);
        }
    };

    private static final LogSink errorSink = new LogSink() {
        @Override
        public void write(String tag, String message) {
            error(tag, message);
        }
    };

    // Null until setDelegate is called, which turns every output method into a no-op. The varargs
    // forms still walk the stack and format the message before reaching that check.
    private static LogDelegate delegate = null;

    private Logger() {
    }

    public static void setDelegate(LogDelegate delegate) {
        Logger.delegate = delegate;
    }

    public static void verbose(String className, String message) {
        if (Logger.delegate != null) {
            Logger.delegate.verbose(buildMessage(className, message));
        }
    }

    public static void verbose(String className, String message, Throwable th) {
        if (Logger.delegate != null) {
            Logger.delegate.verbose(buildMessage(className, message), th);
        }
    }

    public static void debug(String className, String message) {
        if (Logger.delegate != null) {
            Logger.delegate.debug(buildMessage(className, message));
        }
    }

    public static void info(String className, String message) {
        if (Logger.delegate != null) {
            Logger.delegate.info(buildMessage(className, message));
        }
    }

    public static void warning(String className, String message) {
        if (Logger.delegate != null) {
            Logger.delegate.warning(buildMessage(className, message));
        }
    }

    public static void error(String className, String message) {
        if (Logger.delegate != null) {
            Logger.delegate.error(buildMessage(className, message));
        }
    }

    public static void debug(String className, String message, Throwable th) {
        if (Logger.delegate != null) {
            Logger.delegate.debug(buildMessage(className, message), th);
        }
    }

    // A call with just two Strings binds to the two-argument overload, not this one. Only callers
    // that pass extra or explicitly empty arguments, such as new Object[0], get the caller prefix.
    public static void verbose(String className, String format, Object... args) {
        log(verboseSink, className, callerElement(), format, args);
    }

    // Takes any object as the tag. resolveTag turns it into a simple class name unless it is
    // already a String.
    public static void verbose(Object o, String format, Object... args) {
        log(verboseSink, o, callerElement(), format, args);
    }

    public static void debug(String className, String format, Object... args) {
        log(debugSink, className, callerElement(), format, args);
    }

    public static void info(String className, String format, Object... args) {
        log(infoSink, className, callerElement(), format, args);
    }

    public static String format(String format, Object... args) {
        return String.format(format, args);
    }

    // Example: className "Foo" with message "bar" gives "[Foo] bar". A null or empty className
    // gives "[] bar", and a null message is appended as "null".
    private static String buildMessage(String className, String message) {
        final StringBuilder builder = new StringBuilder();
        builder.append("[");
        if (!TextUtils.isEmpty(className)) {
            builder.append(className);
        }
        builder.append("] ");
        builder.append(message);
        return builder.toString();
    }

    // Ignores frames until the first Logger frame, then returns the first later frame whose class
    // is not Logger itself; that frame is the code that called into Logger. Returns null when no
    // such frame exists.
    private static StackTraceElement callerElement() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace == null) {
            return null;
        }
        String loggerClassName = Logger.class.getName();
        boolean isNextEntry = false;
        for (StackTraceElement element : stackTrace) {
            String className = element.getClassName();
            if (isNextEntry) {
                if (!loggerClassName.equals(className)) {
                    return element;
                }
            } else {
                if (loggerClassName.equals(className)) {
                    isNextEntry = true;
                }
            }
        }
        return null;
    }


    private static String callerPrefix(StackTraceElement caller) {
        return caller == null ? ""
                : "[L" + caller.getLineNumber() + "] "
                + caller.getMethodName() + ": ";
    }

    // Example: "a.b.Foo" yields "Foo", while a name without dots is returned whole.
    private static String simpleName(String className) {
        if (className == null) {
            return null;
        } else {
            int index = className.lastIndexOf(".");
            return className.substring(index < 0 ? 0 : index + 1);
        }
    }

    // Checks run in this order: a String is used as is, and a Class gives its own simple name. Any
    // other non-null object gives its runtime class's simple name. Only a null tag falls back to
    // the caller frame's class, or to "" when there is no frame.
    private static String resolveTag(Object tagObject, StackTraceElement caller) {
        return tagObject instanceof String ? (String) tagObject :
                tagObject instanceof Class<?> ? ((Class<?>) tagObject).getSimpleName() :
                        tagObject != null ? tagObject.getClass().getSimpleName() :
                                caller == null ? "" : simpleName(caller.getClassName());
    }

    private static void log(LogSink sink, Object tagObject,
                            StackTraceElement caller,
                            String format, Object... args) {
        String tag = resolveTag(tagObject, caller);
        // A null format writes only the prefix. A null args array appends the format unformatted,
        // so % signs in it are not interpreted.
        if (format == null) {
            sink.write(tag, callerPrefix(caller));
        } else if (args == null) {
            sink.write(tag, callerPrefix(caller) + format);
        } else {
            sink.write(tag, callerPrefix(caller) + String.format(format, args));
        }
    }

    private interface LogSink {
        void write(String tag, String message);
    }
}
