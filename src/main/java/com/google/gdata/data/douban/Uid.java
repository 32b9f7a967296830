/*
 * Free-text extension for the Douban uid element under prefix db; the one-argument constructor
 * passes its value to the base.
 */
package com.google.gdata.data.douban;

import com.google.gdata.data.ExtensionDescription;

/**
 * Douban uid.
 *
 */
@ExtensionDescription.Default(
    nsAlias = "db", nsUri = "http://www.douban.com/xmlns/",
    localName = "uid"
)
public class Uid extends AbstractFreeTextExtension {
  public Uid() {
  }

  public Uid(String value) {
    super(value);
  }
}
