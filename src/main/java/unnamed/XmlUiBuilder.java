/*
 * Builds a Swing component tree from an XML resource and binds named components into fields of an
 * owner object. Each element becomes an instance of the class its tag names, its attributes become
 * setter calls, and its child elements are added to it. After the tree is built, each field name
 * listed in the owner's BoundComponents annotation receives the component whose name attribute
 * matches.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.beans.Statement;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XmlUiBuilder {
  private final Object owner;
  private final Map<String, Object> named = new HashMap<>();

  public XmlUiBuilder(final Object owner) {
    this.owner = owner;
  }

  public void build(final String resource, final Container target) {
    target.add((Component)load(resource));
  }

  public Object load(final String resource) {
    try (InputStream input = getClass().getClassLoader().getResourceAsStream(resource)) {
      final Object root =
        create(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).getDocumentElement());
      for (final String name : owner.getClass().getAnnotation(BoundComponents.class).value()) {
        final Field field = field(name);
        if (field != null) {
          // A listed name with no matching component sets the field to null.
          field.set(owner, named.get(name));
        }
      }
      return root;
    } catch (final Exception e) {
      // Any failure, including a missing resource or a missing owner annotation, is rethrown as
      // IllegalStateException carrying the resource name.
      throw new IllegalStateException(resource, e);
    }
  }

  private Object create(final Element element) throws Exception {
    Class<?> type;
    try {
      // A tag such as JButton resolves to javax.swing.JButton; other tags fall back to this
      // builder's own package.
      type = Class.forName("javax.swing." + element.getTagName());
    } catch (final ClassNotFoundException e) {
      type = Class.forName(getClass().getPackageName() + "." + element.getTagName());
    }
    final Object component = type.getConstructor().newInstance();
    if (type == JPanel.class) {
      ((JPanel)component).setLayout(new BorderLayout());
    }
    final NamedNodeMap attributes = element.getAttributes();
    for (int i = 0; i < attributes.getLength(); ++i) {
      final String attribute = attributes.item(i).getNodeName();
      final String value = attributes.item(i).getNodeValue();
      if (!attribute.equals("place")) {
        // For example, text="OK" calls setText("OK"). The value "-5" becomes an Integer, "true"
        // becomes a Boolean, and an action attribute passes the owner's field of that name. The
        // name attribute also reaches setName.
        new Statement(component, "set" + Character.toUpperCase(attribute.charAt(0)) + attribute.substring(1),
          new Object[] {attribute.equals("action") ? field(value).get(owner)
            : value.matches("-?\\d+") ? Integer.valueOf(value)
            : value.matches("true|false") ? (Object)Boolean.valueOf(value) : value}).execute();
      }
    }
    if (element.hasAttribute("name")) {
      named.put(element.getAttribute("name"), component);
    }
    for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element) {
        final Element child = (Element)node;
        final Component built = (Component)create(child);
        // A scroll pane takes each child as its viewport, so the last child wins; other containers
        // add children with their place attribute as the layout constraint.
        if (component instanceof JScrollPane) {
          ((JScrollPane)component).setViewportView(built);
        } else {
          ((Container)component).add(built, child.hasAttribute("place") ? child.getAttribute("place") : null);
        }
      }
    }
    return component;
  }

  private Field field(final String name) {
    // Searches the owner's class, then its superclasses, and returns the first declared field with
    // this name, made accessible, or null if none is found.
    for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
      for (final Field field : type.getDeclaredFields()) {
        if (field.getName().equals(name)) {
          field.setAccessible(true);
          return field;
        }
      }
    }
    return null;
  }
}
