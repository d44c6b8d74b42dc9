/*
 * A name/value pair with an optional extra object. getLabel and toString both return the name, so
 * Swing lists and combo boxes display it, and value and extra can be replaced after construction.
 */
package com.jalbetor.apps.smartexaminer.designer;

public final class Token
{
  private String name;
  private Object value;
  private Object extra;

  public Token(final String name, final Object value)
  {
    this.name = name;
    this.value = value;
  }

  public final String getName()
  {
    return name;
  }

  public final String getLabel()
  {
    return name;
  }

  public final Object getValue()
  {
    return value;
  }

  public final void setValue(final Object value)
  {
    this.value = value;
  }

  @Override
  public final String toString()
  {
    return name;
  }

  public final void setExtra(final Object extra)
  {
    this.extra = extra;
  }

  public final Object getExtra()
  {
    return extra;
  }
}
