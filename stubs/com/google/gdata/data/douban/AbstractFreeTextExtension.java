// Stand-in for gdata-douban's AbstractFreeTextExtension: a gdata extension element whose content
// is free text (its name comes from the subclass's @ExtensionDescription.Default).
package com.google.gdata.data.douban;

import com.google.gdata.data.AbstractExtension;
import com.google.gdata.data.AttributeGenerator;
import com.google.gdata.data.AttributeHelper;
import com.google.gdata.util.ParseException;

public abstract class AbstractFreeTextExtension extends AbstractExtension {
	private String value;

	protected AbstractFreeTextExtension() {
	}

	protected AbstractFreeTextExtension(String value) {
		this.value = value;
	}

	@Override
	protected void putAttributes(AttributeGenerator generator) {
		generator.setContent(value);
	}

	@Override
	protected void consumeAttributes(AttributeHelper helper) throws ParseException {
		value = helper.consumeContent(false);
	}
}
