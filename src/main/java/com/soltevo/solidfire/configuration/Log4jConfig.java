/*
 * Names the log4j layout and appender classes and the line pattern. The pattern prints the
 * timestamp to milliseconds, the level padded to five characters, the simple class name, the
 * message and a newline, matching the literals CommandDispatcher and Controller set.
 */
package com.soltevo.solidfire.configuration;

public class Log4jConfig {
    public static final String LOG_FILE_LAYOUT = "org.apache.log4j.PatternLayout";
    public static final String LOG_FILE_LAYOUT_PATTERN = "%d{yyyy-MM-dd HH:mm:ss.SSS} %-5p %C{1} - %m%n";
    public static final String LOG_APPENDER = "org.apache.log4j.FileAppender";
    public static final String CONSOLE_LAYOUT = "org.apache.log4j.PatternLayout";
    public static final String CONSOLE_LAYOUT_PATTERN = "%d{yyyy-MM-dd HH:mm:ss.SSS} %-5p %C{1} - %m%n";
    public static final String CONSOLE_APPENDER = "org.apache.log4j.ConsoleAppender";
    public static final String NULL_APPENDER = "org.apache.log4j.varia.NullAppender";
}
