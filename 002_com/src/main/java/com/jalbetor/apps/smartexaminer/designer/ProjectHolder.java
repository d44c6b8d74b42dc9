package com.jalbetor.apps.smartexaminer.designer;

/**
 * Holder of a single name string.
 */
final class ProjectHolder
{
    String name;

    private ProjectHolder(MainMenu owner)
    {

    }

    /**
     * The byte argument is ignored; it only selects this package-visible overload.
     */
    ProjectHolder(MainMenu owner, byte b)
    {
        this(owner);
    }
}
