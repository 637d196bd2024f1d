package cz.jalrofen.lib.ui;

/**
 List comparator for strings of the form "Name (ParentObject1, ParentObject2)":
 only the "Name" parts are compared with each other.
 */
final class NameComparator implements java.util.Comparator {
    NameComparator(MunicipalityDialog dialog) {}

    @Override
    public int compare(Object object1, Object object2) {
        String s1 = (String) object1;
        String s2 = (String) object2;
        // Each string must contain " ("; without it indexOf gives -1 and substring throws.
        String x1 = s1.substring(0, s1.indexOf(" ("));
        String x2 = s2.substring(0, s2.indexOf(" ("));
        return cz.jalrofen.lib.ui.DataControl.collator.compare(x1, x2);
    }
}
