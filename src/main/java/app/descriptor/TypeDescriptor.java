/*
 * Describes a type by its qualified name, kind, flags and a numbered list of elements. Each
 * element has a name, annotations, a default flag and its own descriptor.
 */
package app.descriptor;

import java.util.List;

import kotlin.collections.CollectionsKt;

public interface TypeDescriptor {
    String getFqName();

    int indexOfName(String name);

    DescriptorKind getKind();

    int getSize();

    String getNameAt(int index);

    List getAnnotationsAt(int index);

    boolean hasDefaultAt(int index);

    TypeDescriptor getElementAt(int index);

    List getAnnotations();

    boolean isInline();

    boolean isNullable();

    /**
     * Common methods.
     */
    abstract class Defaults {
        /**
         * The fallback values are no annotations, not nullable and not inline; the descriptor
         * argument is not used.
         */
        public static List getAnnotations(TypeDescriptor td) {
            return CollectionsKt.emptyList();
        }

        public static boolean isNullable(TypeDescriptor td) {
            return false;
        }

        public static boolean isInline(TypeDescriptor td) {
            return false;
        }
    }
}
