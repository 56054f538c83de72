/*
 * Maps a response's data payload to the Java type declared by a callback's type argument.
 * resolveObject reads the first type argument of the BeanTypeResolver interface that the
 * callback's class implements directly, then binds the data with Jackson. A plain class is read as
 * itself, List<E> as an ArrayList of E, and Integer is reduced to a success check on the response
 * code.
 */
package com.lorneria.android.xqb.net.core;

import android.content.Context;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class BeanParserRequester extends CoreRequester {
    private static final String TAG = NET_PREFIX + BeanParserRequester.class.getSimpleName();
    private static final boolean DEBUG = false;
    // The only response code that resolveObject turns into an Integer result.
    private static final int CODE_SUCCESS = 1;
    private final ObjectMapper mObjMapper;

    protected BeanParserRequester(Context context, String requestUrl, Map<String, String> header) {
        super(context, requestUrl, header);
        mObjMapper = Utility.getJsonObjectMapper();
    }

    // Marker that carries only a type argument; RequestCallback extends it.
    public interface BeanTypeResolver<T> {
    }

    // Always throws; subclasses must pass a context, a URL and headers.
    @Deprecated
    protected BeanParserRequester() {
        throw new RuntimeException("should not call here!");
    }

    protected <V> Object resolveObject(final BeanTypeResolver<?> resolver, V data, int netCode) throws IOException {

        // Null data always gives null, which callers treat as a parse error.
        if (data == null) {
            return null;
        }

        // Only interfaces declared directly on the resolver's class are searched; the first
        // parameterized one whose raw type is BeanTypeResolver or a subtype is used.
        Type[] impTypes = resolver.getClass().getGenericInterfaces();

        ParameterizedType superType = null;
        for (Type type : impTypes) {
            if (type instanceof ParameterizedType) {
                Type t = ((ParameterizedType) type).getRawType();
                if (t instanceof Class) {
                    Class<?> clz = (Class<?>) t;
                    if (BeanTypeResolver.class.isAssignableFrom(clz)) {
                        superType = (ParameterizedType) type;
                        break;
                    }
                }
            }
        }

        if (superType == null) {
            throw new RuntimeException("Cannot happened for callback is not Generic " +
                    BeanTypeResolver.class);
        }

        Type subType = superType.getActualTypeArguments()[0];

        //返回码单独处理
        if (subType instanceof Class && Integer.class == subType) {
            // For Integer the data itself is ignored: code 1 gives 1, and any other code gives
            // null.
            return (CODE_SUCCESS == netCode) ? (Integer) CODE_SUCCESS : null;
        }

        if (subType instanceof Class) {
            // Data must be a JsonNode or a String; any other value fails the cast.
            return (data instanceof JsonNode) ? mObjMapper.readValue((JsonNode) data, (Class) subType)
                    : mObjMapper.readValue((String) data, (Class) subType);
        }

        if (subType instanceof ParameterizedType) {
            //泛型仅支持List
            ParameterizedType pt = (ParameterizedType) subType;

            if (List.class != pt.getRawType()) {
                throw new IllegalStateException("Unsupported Generic type, must be List for " +
                        "rawType[bad:" + pt.getRawType() + "]!");
            }
            Type elementType = pt.getActualTypeArguments()[0];

            // The element type must itself be a plain class, so List<List<X>> fails the cast;
            // RequestCallback<List<Item>> yields an ArrayList<Item>.
            JavaType javaType = mObjMapper.getTypeFactory().constructParametricType(ArrayList.class, (Class<?>) elementType);

            return (data instanceof JsonNode) ? mObjMapper.readValue((JsonNode) data, javaType) :
                    mObjMapper.readValue((String) data, javaType);
        }

        throw new IllegalStateException("Unsupported subType to resolve object, subType=" + subType + "!");
    }
}
