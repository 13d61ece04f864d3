/*
 * Static factories that pass every argument unchanged to a matching static method of ed.n_2 and
 * return its result, so callers depend only on this class. Being abstract with only static
 * members, it cannot be instantiated directly.
 */
package serialization;

import java.util.List;

public abstract class Serializers {

    public static final Serializer createClassSerializer(fa.d_2 type, List typeArguments, List annotations) {
        return ed.n_2.d(type, typeArguments, annotations);
    }

    public static final Serializer createPropertySerializer(kd.b_2 module, fa.p_2 type) {
        return ed.n_2.e(module, type);
    }

    public static final Serializer createSerializerFor(fa.d_2 type) {
        return ed.n_2.g(type);
    }

    public static final Serializer createContextualSerializer(kd.b_2 module, fa.p_2 type) {
        return ed.n_2.h(module, type);
    }

    public static final List createSerializerList(kd.b_2 module, List serializers, boolean reified) {
        return ed.n_2.i(module, serializers, reified);
    }

}
