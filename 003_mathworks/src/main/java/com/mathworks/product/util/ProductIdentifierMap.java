/*
 * Indexes every ProductIdentifier constant once, at construction. The flex name, display name and
 * base code are upper-cased and put into one shared string map, and bit numbers fill a second map.
 * Lookups upper-case the query the same way, so string matches ignore case.
 */
package com.mathworks.product.util;

import java.util.HashMap;
import java.util.Map;

class ProductIdentifierMap
{
  private final Map<String, ProductIdentifier> map = new HashMap<String, ProductIdentifier>();
  private final Map<Integer, ProductIdentifier> idmap = new HashMap<Integer, ProductIdentifier>();

  private ProductIdentifierMap()
  {
    Class<ProductIdentifier> clazz = ProductIdentifier.class;
    for (ProductIdentifier eachPi : clazz.getEnumConstants())
    {
      map.put(canonicalizeKey(eachPi.getFlexName()), eachPi);
      map.put(canonicalizeKey(eachPi.getName()), eachPi);
      // All three string kinds share one map, so an equal key from a later put replaces the
      // earlier entry.
      map.put(canonicalizeKey(eachPi.getBaseCode()), eachPi);
      idmap.put(Integer.valueOf(eachPi.getBitNum()), eachPi);
    }
  }

  ProductIdentifier get(String sourceString)
  {
    return map.get(canonicalizeKey(sourceString));
  }

  ProductIdentifier get(int bitNum)
  {
    return idmap.get(Integer.valueOf(bitNum));
  }

  private static String canonicalizeKey(String key)
  {
    // A null key becomes an empty string instead of throwing, for both storing and lookup.
    return (key == null) ? "" : key.toUpperCase();//$NON-NLS-1$
  }

  static ProductIdentifierMap createProductIdentifierMap()
  {
    return new ProductIdentifierMap();
  }
}
