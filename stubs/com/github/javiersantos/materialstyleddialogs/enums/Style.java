// Stand-in for MaterialStyledDialogs' header styles: the coloured header shows the title or the icon.
package com.github.javiersantos.materialstyleddialogs.enums;

public enum Style {
    HEADER_WITH_ICON,
    HEADER_WITH_TITLE
}
