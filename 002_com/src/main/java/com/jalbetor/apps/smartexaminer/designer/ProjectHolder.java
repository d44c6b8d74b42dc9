package com.jalbetor.apps.smartexaminer.designer;

/**
 * Holder of a single name string.
 */
final class ProjectHolder
{
    String name;

    private ProjectHolder(DocumentController owner)
    {

    }

    /**
     * The byte argument is ignored; it only selects this package-visible overload.
     */
    ProjectHolder(DocumentController owner, byte b)
    {
        this(owner);
    }
}
