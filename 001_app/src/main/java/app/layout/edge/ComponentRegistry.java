/*
 * Resolves a named set of element collaborators from two maps keyed by class. The factory and the
 * provider are read from a merge in which entries of primary replace those of defaults. The
 * builder, mapper and helper come only from primary, so defaults never supply them, and a key that
 * is absent leaves its field null.
 */
package app.layout.edge;

import java.util.HashMap;
import java.util.Map;

final class ComponentRegistry
{
  final ElementFactory factory;
  final String name;
  final ElementProvider provider;
  final ElementBuilder builder;
  final ElementMapper mapper;
  final ElementHelper helper;
  
  public ComponentRegistry(Map primary, Map defaults, String name)
  {
    HashMap merged = new HashMap();
    merged.putAll(defaults);
    merged.putAll(primary);
    this.factory = ((ElementFactory)merged.get(ElementFactory.class));
    this.provider = ((ElementProvider)merged.get(ElementProvider.class));
    this.builder = ((ElementBuilder)primary.get(ElementBuilder.class));
    this.mapper = ((ElementMapper)primary.get(ElementMapper.class));
    this.helper = ((ElementHelper)primary.get(ElementHelper.class));
    this.name = name;
  }
}
