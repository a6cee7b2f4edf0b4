/*
 * Keeps named RouterProfile objects, each a bundle of handlers looked up by their interface class.
 * register copies handlers out of a map keyed by class into a new profile, and get reads one back
 * by profile name and class. applyTo sets an edge's profile, runs that profile's activator and
 * refreshes the edge. This class never adds the separate default profile, which holds only a bend
 * handler and a path calculator, to the map.
 */
package app.layout.edge;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A register of named handler profiles.
 */
public final class RouterProfiles
{
  private final RouterProfile defaultProfile;
  
  RouterProfiles()
  {
    defaultProfile = new RouterProfile("DEFAULT");
    
    defaultProfile.bendHandler = new PolylineEditor();
    defaultProfile.pathCalculator = new DefaultPathCalculator();

    profiles = new HashMap();
    
    // Must follow the map's creation, because the set is a live, read-only view of its keys and so
    // reflects later register and unregister calls.
    profileNames = Collections.unmodifiableSet(profiles.keySet());
  }

  Map  profiles;
  Set  profileNames; 
  
  /**
   * Builds a fresh map holding new instances of the two handlers that register requires; callers
   * can add more entries and pass the map to register.
   */
  public Map createDefaultHandlers()
  {
    Map defaultHandlers = new HashMap();

    defaultHandlers.put(PathPointHandler.class, new PolylineEditor());
    defaultHandlers.put(PathCalculator.class, new DefaultPathCalculator());
    
    return defaultHandlers;
  }
    
  /**
   * A missing key leaves the matching field null, and a value of the wrong type under a key throws
   * ClassCastException. Registering an existing name replaces the old profile.
   */
  public void register(String profilename, /*@ non_null @*/ Map handlers)
  {
    RouterProfile profile = new RouterProfile(profilename);

    profile.portHandler      = (PortHandler)      handlers.get(PortHandler.class);
    profile.arrowHandler     = (ArrowHandler)     handlers.get(ArrowHandler.class);
    profile.bendPainter      = (BendPainter)      handlers.get(BendPainter.class);
    profile.labelHandler     = (LabelHandler)     handlers.get(LabelHandler.class);
    profile.segmentHandler   = (SegmentHandler)   handlers.get(SegmentHandler.class);
    profile.pathCalculator   = (PathCalculator)   handlers.get(PathCalculator.class);
    profile.containsTest     = (ContainsTest)     handlers.get(ContainsTest.class);
    profile.boundsCalculator = (BoundsCalculator) handlers.get(BoundsCalculator.class);
    profile.intersectionTest = (IntersectionTest) handlers.get(IntersectionTest.class);
    profile.bendCreator      = (BendCreator)      handlers.get(BendCreator.class);
    profile.bendHandler      = (PathPointHandler) handlers.get(PathPointHandler.class);
    profile.selectionPainter = (SelectionPainter) handlers.get(SelectionPainter.class);
    profile.pathPainter      = (EdgePathPainter)  handlers.get(EdgePathPainter.class);
    profile.activator        = (ProfileActivator) handlers.get(ProfileActivator.class);
    profile.userDataHandler  = (UserDataHandler)  handlers.get(UserDataHandler.class);
    profile.copyHandler      = (CopyHandler)      handlers.get(CopyHandler.class);

    // These checks run before the put, so a rejected map leaves the registered profiles unchanged.
    if (profile.pathCalculator == null)
      throw new IllegalArgumentException("Need PathCalculator instance!");
    if (profile.bendHandler == null)
      throw new IllegalArgumentException("Need BendHandler instance!");

    profiles.put(profilename, profile);
  }

  /**
   * Returns null for an unknown name, for a key not in the list below, and for a handler that was
   * not supplied. Keys are compared by identity, so a subclass or subinterface of a listed class
   * also gives null.
   */
  public Object get(String profilename, /*@ non_null @*/ Class key)
  {
    RouterProfile profile = (RouterProfile) profiles.get(profilename);

    if (profile == null)
      return null;

    if      (key == PortHandler.class)      return profile.portHandler;
    else if (key == ArrowHandler.class)     return profile.arrowHandler;
    else if (key == BendPainter.class)      return profile.bendPainter;
    else if (key == LabelHandler.class)     return profile.labelHandler;
    else if (key == SegmentHandler.class)   return profile.segmentHandler;
    else if (key == PathCalculator.class)   return profile.pathCalculator;
    else if (key == ContainsTest.class)     return profile.containsTest;
    else if (key == BoundsCalculator.class) return profile.boundsCalculator;
    else if (key == IntersectionTest.class) return profile.intersectionTest;
    else if (key == BendCreator.class)      return profile.bendCreator;
    else if (key == PathPointHandler.class) return profile.bendHandler;
    else if (key == SelectionPainter.class) return profile.selectionPainter;
    else if (key == EdgePathPainter.class)  return profile.pathPainter;
    else if (key == ProfileActivator.class) return profile.activator;
    else if (key == UserDataHandler.class)  return profile.userDataHandler;
    else if (key == CopyHandler.class)      return profile.copyHandler;
    else                                    return null;
  }

  RouterProfile getDefault()
  {
    return defaultProfile;
  }

  public void applyTo(ProfiledEdge edge,
                          /*@ non_null @*/ String profilename)
  {
    // Throws for any name not registered, including "DEFAULT" unless a profile was registered
    // under that name.
    RouterProfile profile = (RouterProfile) profiles.get(profilename);
    if (profile == null)
      throw new IllegalArgumentException();

    // Comparison is by identity: reapplying the same profile object skips the activator and
    // refresh. After a name is registered again, a new object exists, so applying it does both.
    if (ProfiledEdge.getProfile(edge) == profile)
      return;

    ProfiledEdge.setProfile(edge, profile);
    // The activator runs only after the new profile is in place on the edge, and the refresh comes
    // last.
    if (ProfiledEdge.getProfile(edge).activator != null)
      ProfiledEdge.getProfile(edge).activator.activate(edge);
    edge.refresh();
  }


  /**
   * Get the names of defined profiles.
   */
  public Set getNames()
  {
    return profileNames;
  }

  public void unregister(String profile)
  {
    // Removing a name that is not registered does nothing.
    profiles.remove(profile);
  }
}
