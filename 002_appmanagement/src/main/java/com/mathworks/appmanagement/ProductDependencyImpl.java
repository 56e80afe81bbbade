/*
 * Immutable holder for a product dependency; the constructor takes name, version, number in that
 * order, while the interface lists the number first.
 */
package com.mathworks.appmanagement;

final class ProductDependencyImpl implements ProductDependency{

	private final String productName;
	private final String productVersion;
	private final int productNumber;
	
	ProductDependencyImpl(final String productName, final String productVersion, final int productNumber) {
		this.productName = productName;
		this.productVersion = productVersion;
		this.productNumber = productNumber;
	}
	
	@Override
	public int getNumber() {
		return productNumber;
	}

	@Override
	public String getName() {
		return productName;
	}

	@Override
	public String getVersion() {
		return productVersion;
	}

}
