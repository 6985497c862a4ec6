// Stand-in for DataFixerUpper's Codec: names how a type would be serialized; nothing here encodes
// through it, so it carries no operations.
package com.mojang.serialization;

public interface Codec<A> {
}
