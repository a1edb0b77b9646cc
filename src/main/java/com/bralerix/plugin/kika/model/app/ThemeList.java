/*
 * Payload wrapper holding the list of themes that a server answer returns.
 */
package com.bralerix.plugin.kika.model.app;

import java.util.List;

public class ThemeList {
    public List<Theme> themeList;
}
