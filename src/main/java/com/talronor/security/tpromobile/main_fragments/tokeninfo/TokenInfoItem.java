/*
 * Row models for the token info list: a header with a title and a label and value pair. Each
 * reports the view type the adapter uses to choose its layout.
 */
package com.talronor.security.tpromobile.main_fragments.tokeninfo;

public abstract class TokenInfoItem {

	public abstract int getViewType();

	public final static class HeaderItem extends TokenInfoItem {

		public String title;

		public HeaderItem(String title) {
			this.title = title;
		}

		@Override
		public final int getViewType() {
			return TokenInfoFragment.HEADER_VIEW_TYPE;
		}
	}

	public final static class ValueItem extends TokenInfoItem {

		public String label;

		public String value;

		public ValueItem(String label, String value) {
			this.label = label;
			this.value = value;
		}

		@Override
		public final int getViewType() {
			return 1;
		}
	}
}
