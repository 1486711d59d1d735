package com.alrebex.radroller.model;

/**
 * A tool of the home screen's most-used list, with the same fields as a tool-usage row.
 */
public class Most_used_tool extends Tool_Usage {
}
