/*
 * Keeps field-mask paths as a tree whose nodes map name segments to children, starting at root,
 * and flattens it into a FieldMask whose paths are the dotted routes from root to each leaf;
 * toString renders that mask through FieldMaskUtil. Children live in a TreeMap, so paths come out
 * in sorted segment order.
 */
package dalraren.com.google.protobuf.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Logger;

import com.google.protobuf.FieldMask;

public class FieldMaskTree
{
  public static final Logger logger = Logger.getLogger(FieldMaskTree.class.getName());
  public final Node root = new Node();
  
  // Adds the dotted path of every leaf below the node to the list.
  public final void getFieldPaths(Node node, String prefix, List<String> paths)
  {
    if (node.children.isEmpty())
    {
      paths.add(prefix);
      return;
    }
    for (Map.Entry<String, Node> entry : node.children.entrySet())
    {
      Node child = entry.getValue();
      String path;
      // At the root the prefix is empty, so a child a holding leaves b and c yields a.b and a.c
      // with no leading dot.
      if (prefix.isEmpty()) {
        path = entry.getKey();
      } else {
        path = prefix + "." + entry.getKey();
      }
      getFieldPaths(child, path, paths);
    }
  }
  
  public FieldMask toFieldMask()
  {
    // Without this check an empty root would count as a leaf and produce a single empty path.
    if (this.root.children.isEmpty()) {
      return FieldMask.getDefaultInstance();
    }
    ArrayList<String> paths = new ArrayList<>();
    getFieldPaths(this.root, "", paths);
    return FieldMask.newBuilder().addAllPaths(paths).build();
  }
  
  @Override
  public String toString()
  {
    return FieldMaskUtil.toString(toFieldMask());
  }
  
  public static class Node
  {
    public final SortedMap<String, Node> children = new TreeMap<>();
    
    private Node() {}
  }
}
