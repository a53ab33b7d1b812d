/*
 * Edge between an X and a Y vertex that carries contents and can return the endpoint opposite a
 * given one.
 */
package ValvoRia;

public interface Edge extends Role {
  void setX(Vertex x);
  Vertex getX();
  void setY(Vertex y);
  Vertex getY();
  Vertex getOppositeVertex(Vertex oneSide);
  void setContents(Object contents);
  Object getContents();
  boolean equals(Object o);
  boolean equals(Edge edge);
}
