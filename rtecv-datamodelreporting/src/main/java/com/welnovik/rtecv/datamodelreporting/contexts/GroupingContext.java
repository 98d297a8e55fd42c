/*
 * Report node that only names a group. Its attribute and value are null, so hasValue and
 * hasAttribute are false.
 */
package com.welnovik.rtecv.datamodelreporting.contexts;

public class GroupingContext extends ReportContext {
	private final String groupName;

	public GroupingContext(String groupName) {
		this.groupName = groupName;
	}

	@Override
	public String getAttribute() {
		return null;
	}

	@Override
	public String getValue() {
		return null;
	}

	@Override
	public String getElement() {
		return groupName;
	}
}
