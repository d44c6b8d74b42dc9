/*
 * An immutable id and display name taken from one result row; toString supplies the text the list
 * cells show.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class ListItem implements Identifiable {

    private final int id;
    private final String name;


    ListItem(AvailableListModel availableListModel, int id, String name) {

        this.id = id;
        this.name = name;
    }


    @Override
    public final long getId() {

        return id;
    }


    @Override
    public final String toString() {

        return name;
    }

}
