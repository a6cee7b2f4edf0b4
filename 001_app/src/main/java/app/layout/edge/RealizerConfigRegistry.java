/*
 * Keeps named node-realizer configurations, each a RealizerConfig holding seventeen handler
 * objects taken from a map keyed by Class. addConfiguration and the static configure both go
 * through createConfiguration, which resolves each key class by name once, caches it in a static
 * field of NodeRealizer, and copies the matching map value into a field of the new RealizerConfig.
 * lookup walks the same seventeen cached classes in the same order to read one field back.
 * applyConfiguration and configure attach a RealizerConfig to a NodeRealizer by reference and then
 * call refresh, so later adds, replacements or removals in the registry do not reach realizers
 * that are already configured.
 */
package app.layout.edge;

import G.B.c.G;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Has only private constructors, so instances come through the AccessTag constructor at the end.
 * Registered configurations live in one HashMap per instance, while the resolved key classes are
 * shared statically through NodeRealizer.
 */
public final class RealizerConfigRegistry {
    /**
     * Built once with the name DEFAULT and never put into configurations, so lookup,
     * getConfiguration and getConfigurationNames do not see it unless a configuration named
     * DEFAULT is added separately.
     */
    private final RealizerConfig defaultConfig;
    /**
     * Maps each configuration name to its RealizerConfig; a put under an existing name replaces
     * the previous entry, and a null name is accepted because this is a HashMap.
     */
    Map configurations;
    /**
     * Read-only view over the key set of configurations: it follows later adds and removals but
     * rejects changes made through it.
     */
    Set configurationNames;

    private RealizerConfigRegistry() {
        this.defaultConfig = new RealizerConfig("DEFAULT");
        this.configurations = new HashMap();
        // Must come after configurations is assigned, because the view wraps that exact map's key
        // set; assigning a new map to configurations later would leave this view on the old one.
        this.configurationNames = Collections.unmodifiableSet(this.configurations.keySet());
    }

    /**
     * Returns an empty HashMap for callers to fill with Class keys and handler values before
     * passing it to addConfiguration; the registry keeps no reference to it.
     */
    public Map createMap() {
        return new HashMap();
    }

    /**
     * The configuration is built from factoryMap immediately, so later edits to factoryMap have no
     * effect. A key missing from the map leaves the matching field null, and a null factoryMap
     * fails on the first get. Adding under an existing name replaces the stored object, but
     * realizers already holding the old object keep it.
     */
    public void addConfiguration(String configName, Map factoryMap) {
        RealizerConfig config = createConfiguration(configName, factoryMap);
        this.configurations.put(configName, config);
    }

    // Returns the implementation stored for the given interface in the named configuration.
    public Object lookup(String configName, Class interfaceClass) {
        // An unknown name is not an error here, unlike in getConfiguration: it returns null. A
        // known name whose slot was never filled also returns null, because the field itself is
        // null.
        RealizerConfig config = (RealizerConfig) this.configurations.get(configName);
        try {
            if (config == null) {
                return null;
            }
            // Each key class is resolved by name only the first time it is needed and cached in a
            // static field of NodeRealizer that createConfiguration shares, so later calls skip
            // classForName.
            if (NodeRealizer.nodePainterClass == null) {
                Class nodePainterType = NodeRealizer.classForName("G.B.H2");
                NodeRealizer.nodePainterClass = nodePainterType;
            }
            try {
                // Matching is by identity, so interfaceClass must be the very Class object cached
                // in nodePainterClass; a subtype or supertype of it is a different object and
                // falls through to the next check.
                if (interfaceClass == NodeRealizer.nodePainterClass) {
                    return config.nodePainter;
                }
                // Resolution is lazy along the chain. A call asking for the nodePainter key
                // resolves only that one name, while a first request for the cp key resolves all
                // seventeen names in order.
                if (NodeRealizer.seClass == null) {
                    Class seType = NodeRealizer.classForName("G.B.se");
                    NodeRealizer.seClass = seType;
                }
                try {
                    if (interfaceClass == NodeRealizer.seClass) {
                        // Each match returns the field straight from the stored config: the same
                        // object createConfiguration took out of the factory map, with no copy or
                        // default applied.
                        return config.se;
                    }
                    if (NodeRealizer.lSClass == null) {
                        Class lSType = NodeRealizer.classForName("G.B.lS");
                        NodeRealizer.lSClass = lSType;
                    }
                    try {
                        // The name G.B.lS is cached in lSClass and answered from the lS field; the
                        // next three checks follow the same pattern for sm, xa and J_.
                        if (interfaceClass == NodeRealizer.lSClass) {
                            return config.lS;
                        }
                        if (NodeRealizer.smClass == null) {
                            Class smType = NodeRealizer.classForName("G.B.sm");
                            NodeRealizer.smClass = smType;
                        }
                        try {
                            if (interfaceClass == NodeRealizer.smClass) {
                                return config.sm;
                            }
                            if (NodeRealizer.xaClass == null) {
                                Class xaType = NodeRealizer.classForName("G.B.xa");
                                NodeRealizer.xaClass = xaType;
                            }
                            try {
                                if (interfaceClass == NodeRealizer.xaClass) {
                                    return config.xa;
                                }
                                if (NodeRealizer.jClass == null) {
                                    // The name G.B.J_ is cached in jClass and answered from field
                                    // j_. Names, cache fields and config fields do not always
                                    // share spelling, so check all three when editing a slot.
                                    Class jType = NodeRealizer.classForName("G.B.J_");
                                    NodeRealizer.jClass = jType;
                                }
                                try {
                                    if (interfaceClass == NodeRealizer.jClass) {
                                        return config.j_;
                                    }
                                    if (NodeRealizer.lxClass == null) {
                                        Class lxType = NodeRealizer.classForName("G.B.lx");
                                        NodeRealizer.lxClass = lxType;
                                    }
                                    try {
                                        if (interfaceClass == NodeRealizer.lxClass) {
                                            return config.lx;
                                        }
                                        if (NodeRealizer.ctClass == null) {
                                            Class ctType = NodeRealizer.classForName("G.B.ct");
                                            NodeRealizer.ctClass = ctType;
                                        }
                                        try {
                                            if (interfaceClass == NodeRealizer.ctClass) {
                                                return config.ct;
                                            }
                                            if (NodeRealizer.ggClass == null) {
                                                Class ggType = NodeRealizer.classForName("G.B.Gg");
                                                NodeRealizer.ggClass = ggType;
                                            }
                                            try {
                                                // The name G.B.Gg pairs with cache ggClass and field
                                                // gg, and the next check pairs G.B.IY with iyClass
                                                // and iy.
                                                if (interfaceClass == NodeRealizer.ggClass) {
                                                    return config.gg;
                                                }
                                                if (NodeRealizer.iyClass == null) {
                                                    Class iyType = NodeRealizer.classForName("G.B.IY");
                                                    NodeRealizer.iyClass = iyType;
                                                }
                                                try {
                                                    if (interfaceClass == NodeRealizer.iyClass) {
                                                        return config.iy;
                                                    }
                                                    if (NodeRealizer.shapeFactoryClass == null) {
                                                        // The name G.B.WN is cached in shapeFactoryClass and
                                                        // answered from the shapeFactory field.
                                                        Class shapeFactoryType = NodeRealizer.classForName("G.B.WN");
                                                        NodeRealizer.shapeFactoryClass = shapeFactoryType;
                                                    }
                                                    try {
                                                        if (interfaceClass == NodeRealizer.shapeFactoryClass) {
                                                            return config.shapeFactory;
                                                        }
                                                        if (NodeRealizer.g2Class == null) {
                                                            // G.B.c.G names the imported type G; it is cached in
                                                            // g2Class and answered from field g2.
                                                            Class g2Type = NodeRealizer.classForName("G.B.c.G");
                                                            NodeRealizer.g2Class = g2Type;
                                                        }
                                                        try {
                                                            if (interfaceClass == NodeRealizer.g2Class) {
                                                                return config.g2;
                                                            }
                                                            if (NodeRealizer.nbClass == null) {
                                                                Class nbType = NodeRealizer.classForName("G.B.nb");
                                                                NodeRealizer.nbClass = nbType;
                                                            }
                                                            try {
                                                                if (interfaceClass == NodeRealizer.nbClass) {
                                                                    return config.nb;
                                                                }
                                                                if (NodeRealizer.spClass == null) {
                                                                    Class spType = NodeRealizer.classForName("G.B.sp");
                                                                    NodeRealizer.spClass = spType;
                                                                }
                                                                try {
                                                                    // The sp slot is the one refresh reads to call apply
                                                                    // on a realizer, so lookup with this key returns
                                                                    // that handler.
                                                                    if (interfaceClass == NodeRealizer.spClass) {
                                                                        return config.sp;
                                                                    }
                                                                    if (NodeRealizer.sjClass == null) {
                                                                        Class sjType = NodeRealizer.classForName("G.B.sj");
                                                                        NodeRealizer.sjClass = sjType;
                                                                    }
                                                                    try {
                                                                        if (interfaceClass == NodeRealizer.sjClass) {
                                                                            return config.sj;
                                                                        }
                                                                        if (NodeRealizer.ivClass == null) {
                                                                            Class ivType = NodeRealizer.classForName("G.B.IV");
                                                                            NodeRealizer.ivClass = ivType;
                                                                        }
                                                                        try {
                                                                            // The name G.B.IV is cached in ivClass and answered
                                                                            // from field iv.
                                                                            if (interfaceClass == NodeRealizer.ivClass) {
                                                                                return config.iv;
                                                                            }
                                                                            if (NodeRealizer.cpClass == null) {
                                                                                Class cpType = NodeRealizer.classForName("G.B.cp");
                                                                                NodeRealizer.cpClass = cpType;
                                                                            }
                                                                            try {
                                                                                // cp is the last of the seventeen checks. Adding a
                                                                                // slot means extending both this chain and
                                                                                // createConfiguration in the same position, with its
                                                                                // own cache field.
                                                                                if (interfaceClass == NodeRealizer.cpClass) {
                                                                                    return config.cp;
                                                                                }
                                                                                // Reached when interfaceClass is none of the
                                                                                // seventeen cached classes.
                                                                                return null;
                                                                            } catch (IllegalArgumentException e) {
                                                                                // Each catch rethrows the IllegalArgumentException
                                                                                // unchanged, so it reaches the caller as is; no
                                                                                // other exception type is caught.
                                                                                throw e;
                                                                            }
                                                                        } catch (IllegalArgumentException e2) {
                                                                            throw e2;
                                                                        }
                                                                    } catch (IllegalArgumentException e3) {
                                                                        throw e3;
                                                                    }
                                                                } catch (IllegalArgumentException e4) {
                                                                    throw e4;
                                                                }
                                                            } catch (IllegalArgumentException e5) {
                                                                throw e5;
                                                            }
                                                        } catch (IllegalArgumentException e6) {
                                                            throw e6;
                                                        }
                                                    } catch (IllegalArgumentException e7) {
                                                        throw e7;
                                                    }
                                                } catch (IllegalArgumentException e8) {
                                                    throw e8;
                                                }
                                            } catch (IllegalArgumentException e9) {
                                                throw e9;
                                            }
                                        } catch (IllegalArgumentException e10) {
                                            throw e10;
                                        }
                                    } catch (IllegalArgumentException e11) {
                                        throw e11;
                                    }
                                } catch (IllegalArgumentException e12) {
                                    throw e12;
                                }
                            } catch (IllegalArgumentException e13) {
                                throw e13;
                            }
                        } catch (IllegalArgumentException e14) {
                            throw e14;
                        }
                    } catch (IllegalArgumentException e15) {
                        throw e15;
                    }
                } catch (IllegalArgumentException e16) {
                    throw e16;
                }
            } catch (IllegalArgumentException e17) {
                throw e17;
            }
        } catch (IllegalArgumentException e18) {
            // The outermost catch also covers the null-config check, so IllegalArgumentException
            // passes through the whole lookup untouched.
            throw e18;
        }
    }

    RealizerConfig getDefaultConfiguration() {
        // Returns the DEFAULT instance made in the constructor; no add, remove or replace ever
        // touches it.
        return this.defaultConfig;
    }

    RealizerConfig getConfiguration(String configName) {
        // The strict counterpart of lookup's name check. For the name Rounded it throws an
        // IllegalArgumentException with the message Given configuration for GenericNodeRealizer
        // does not exist: "Rounded".
        RealizerConfig config = (RealizerConfig) this.configurations.get(configName);
        try {
            if (config == null) {
                throw new IllegalArgumentException(
                        new StringBuffer().append("Given configuration for GenericNodeRealizer does not exist: \"")
                                .append(configName).append("\"").toString());
            }
            return config;
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    public void applyConfiguration(NodeRealizer nr, String configName) {
        // Fails before touching nr when configName is not registered, because getConfiguration
        // throws first.
        RealizerConfig config = getConfiguration(configName);
        try {
            // Compared by identity: applying the name nr already uses skips refresh. If that name
            // was replaced since, the new object differs, so nr is switched and refreshed.
            if (nr.configuration != config) {
                nr.configuration = config;
                refresh(nr);
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    public Set getConfigurationNames() {
        // Returns the same live view each time. Iterating it while configurations are added or
        // removed can throw ConcurrentModificationException from the underlying HashMap.
        return this.configurationNames;
    }

    public void removeConfiguration(String configName) {
        // Removing an unknown name does nothing. Realizers already holding the removed config keep
        // it, and later applyConfiguration calls with that name throw.
        this.configurations.remove(configName);
    }

    static void refresh(NodeRealizer nr) {
        // Runs in a fixed order: the attached configuration's sp handler, when set, is applied to
        // nr first, then resetCache, then refreshView. A null nr.configuration throws
        // NullPointerException here.
        sp handler = nr.configuration.sp;
        try {
            if (handler != null) {
                handler.apply(nr);
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
        // Runs even when no sp handler is set.
        nr.resetCache();
        nr.refreshView();
    }

    static void configure(NodeRealizer nr, String configName, Map factoryMap) {
        // Gives nr a configuration that is never put into the registry, so its name is absent from
        // getConfigurationNames and other realizers cannot share it by name; refresh runs
        // unconditionally, unlike in applyConfiguration.
        nr.configuration = createConfiguration(configName, factoryMap);
        refresh(nr);
    }

    private static RealizerConfig createConfiguration(String configName, Map factoryMap) {
        // Fills a fresh RealizerConfig by asking factoryMap for each of seventeen Class keys in a
        // fixed order. Absent keys give null fields. A value whose type differs from its slot
        // throws ClassCastException at that step, and the partly filled config is never returned.
        RealizerConfig config = new RealizerConfig(configName);
        // Uses the same lazy static caches as lookup, so whichever method runs first resolves the
        // names and the other reuses them.
        if (NodeRealizer.nodePainterClass == null) {
            Class nodePainterType = NodeRealizer.classForName("G.B.H2");
            NodeRealizer.nodePainterClass = nodePainterType;
        }
        try {
            // The map is searched with the cached Class object, and Class equality is identity, so
            // a caller's key must be that same Class for the value to be found.
            config.nodePainter = (H2) factoryMap.get(NodeRealizer.nodePainterClass);
            if (NodeRealizer.seClass == null) {
                Class seType = NodeRealizer.classForName("G.B.se");
                NodeRealizer.seClass = seType;
            }
            try {
                config.se = (se) factoryMap.get(NodeRealizer.seClass);
                if (NodeRealizer.lSClass == null) {
                    Class lSType = NodeRealizer.classForName("G.B.lS");
                    NodeRealizer.lSClass = lSType;
                }
                try {
                    config.lS = (lS) factoryMap.get(NodeRealizer.lSClass);
                    if (NodeRealizer.smClass == null) {
                        Class smType = NodeRealizer.classForName("G.B.sm");
                        NodeRealizer.smClass = smType;
                    }
                    try {
                        // Each slot is read only after its key class is resolved, so the seventeen
                        // reads happen in a fixed sequence from nodePainter down to cp.
                        config.sm = (sm) factoryMap.get(NodeRealizer.smClass);
                        if (NodeRealizer.xaClass == null) {
                            Class xaType = NodeRealizer.classForName("G.B.xa");
                            NodeRealizer.xaClass = xaType;
                        }
                        try {
                            config.xa = (xa) factoryMap.get(NodeRealizer.xaClass);
                            if (NodeRealizer.jClass == null) {
                                Class jType = NodeRealizer.classForName("G.B.J_");
                                NodeRealizer.jClass = jType;
                            }
                            try {
                                config.j_ = (J_) factoryMap.get(NodeRealizer.jClass);
                                if (NodeRealizer.lxClass == null) {
                                    Class lxType = NodeRealizer.classForName("G.B.lx");
                                    NodeRealizer.lxClass = lxType;
                                }
                                try {
                                    config.lx = (lx) factoryMap.get(NodeRealizer.lxClass);
                                    if (NodeRealizer.ctClass == null) {
                                        Class ctType = NodeRealizer.classForName("G.B.ct");
                                        NodeRealizer.ctClass = ctType;
                                    }
                                    try {
                                        config.ct = (ct) factoryMap.get(NodeRealizer.ctClass);
                                        if (NodeRealizer.ggClass == null) {
                                            Class ggType = NodeRealizer.classForName("G.B.Gg");
                                            NodeRealizer.ggClass = ggType;
                                        }
                                        try {
                                            config.gg = (Gg) factoryMap.get(NodeRealizer.ggClass);
                                            if (NodeRealizer.iyClass == null) {
                                                Class iyType = NodeRealizer.classForName("G.B.IY");
                                                NodeRealizer.iyClass = iyType;
                                            }
                                            try {
                                                config.iy = (IY) factoryMap.get(NodeRealizer.iyClass);
                                                if (NodeRealizer.shapeFactoryClass == null) {
                                                    Class shapeFactoryType = NodeRealizer.classForName("G.B.WN");
                                                    NodeRealizer.shapeFactoryClass = shapeFactoryType;
                                                }
                                                try {
                                                    // The value under the WN key lands in shapeFactory,
                                                    // which lookup returns for the same key.
                                                    config.shapeFactory = (WN) factoryMap
                                                            .get(NodeRealizer.shapeFactoryClass);
                                                    if (NodeRealizer.g2Class == null) {
                                                        Class g2Type = NodeRealizer.classForName("G.B.c.G");
                                                        NodeRealizer.g2Class = g2Type;
                                                    }
                                                    try {
                                                        config.g2 = (G) factoryMap.get(NodeRealizer.g2Class);
                                                        if (NodeRealizer.nbClass == null) {
                                                            Class nbType = NodeRealizer.classForName("G.B.nb");
                                                            NodeRealizer.nbClass = nbType;
                                                        }
                                                        try {
                                                            config.nb = (nb) factoryMap.get(NodeRealizer.nbClass);
                                                            if (NodeRealizer.spClass == null) {
                                                                Class spType = NodeRealizer.classForName("G.B.sp");
                                                                NodeRealizer.spClass = spType;
                                                            }
                                                            try {
                                                                // The value stored here is the handler that refresh
                                                                // later applies to each realizer given this
                                                                // configuration.
                                                                config.sp = (sp) factoryMap.get(NodeRealizer.spClass);
                                                                if (NodeRealizer.sjClass == null) {
                                                                    Class sjType = NodeRealizer.classForName("G.B.sj");
                                                                    NodeRealizer.sjClass = sjType;
                                                                }
                                                                try {
                                                                    config.sj = (sj) factoryMap.get(NodeRealizer.sjClass);
                                                                    if (NodeRealizer.ivClass == null) {
                                                                        Class ivType = NodeRealizer.classForName("G.B.IV");
                                                                        NodeRealizer.ivClass = ivType;
                                                                    }
                                                                    try {
                                                                        config.iv = (IV) factoryMap.get(NodeRealizer.ivClass);
                                                                        if (NodeRealizer.cpClass == null) {
                                                                            Class cpType = NodeRealizer.classForName("G.B.cp");
                                                                            NodeRealizer.cpClass = cpType;
                                                                        }
                                                                        try {
                                                                            config.cp = (cp) factoryMap
                                                                                    .get(NodeRealizer.cpClass);
                                                                            // Returned only after all seventeen slots are set;
                                                                            // nothing is registered here, which is left to
                                                                            // addConfiguration, or to configure for a single
                                                                            // realizer.
                                                                            return config;
                                                                        } catch (IllegalArgumentException e) {
                                                                            // Rethrows without wrapping, like every catch in
                                                                            // this chain; ClassCastException and other failures
                                                                            // are not caught at all.
                                                                            throw e;
                                                                        }
                                                                    } catch (IllegalArgumentException e2) {
                                                                        throw e2;
                                                                    }
                                                                } catch (IllegalArgumentException e3) {
                                                                    throw e3;
                                                                }
                                                            } catch (IllegalArgumentException e4) {
                                                                throw e4;
                                                            }
                                                        } catch (IllegalArgumentException e5) {
                                                            throw e5;
                                                        }
                                                    } catch (IllegalArgumentException e6) {
                                                        throw e6;
                                                    }
                                                } catch (IllegalArgumentException e7) {
                                                    throw e7;
                                                }
                                            } catch (IllegalArgumentException e8) {
                                                throw e8;
                                            }
                                        } catch (IllegalArgumentException e9) {
                                            throw e9;
                                        }
                                    } catch (IllegalArgumentException e10) {
                                        throw e10;
                                    }
                                } catch (IllegalArgumentException e11) {
                                    throw e11;
                                }
                            } catch (IllegalArgumentException e12) {
                                throw e12;
                            }
                        } catch (IllegalArgumentException e13) {
                            throw e13;
                        }
                    } catch (IllegalArgumentException e14) {
                        throw e14;
                    }
                } catch (IllegalArgumentException e15) {
                    throw e15;
                }
            } catch (IllegalArgumentException e16) {
                throw e16;
            }
        } catch (IllegalArgumentException e17) {
            throw e17;
        }
    }

    /* synthetic */ RealizerConfigRegistry(AccessTag tag) {
        // Delegates to the private constructor so code holding an AccessTag can create a registry;
        // the tag is not read.
        this();
    }
}
