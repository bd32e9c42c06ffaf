/* Stand-in for JSR 184 (M3G) written for this project; not the real M3G. The renderer is not rebuilt. */
package javax.microedition.m3g;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.Adler32;

/**
 * Reads the JSR 184 file format (uncompressed sections, Adler-32 checked) for the object types
 * Header, Appearance, CompositingMode, Group, Image2D, TriangleStripArray, SkinnedMesh, Texture2D, VertexArray,
 * VertexBuffer and World; other object types load as null.
 * Returns the root-level objects (those no other loaded object references).
 */
public class Loader {
	private static final byte[] ID = {(byte) 0xAB, 0x4A, 0x53, 0x52, 0x31, 0x38, 0x34, (byte) 0xBB,
		0x0D, 0x0A, 0x1A, 0x0A};
	private static final Object HEADER = new Object();

	private byte[] d;
	private int p;
	private final Vector objects = new Vector();

	private Loader() {
	}

	public static Object3D[] load(String name) throws IOException {
		if (name == null) {
			throw new NullPointerException();
		}
		// Only class-path resources are looked up here; M3G's load also accepts URIs, which it
		// opens through the Generic Connection Framework.
		InputStream in = Loader.class.getResourceAsStream(name);
		if (in == null) {
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			if (cl != null) {
				in = cl.getResourceAsStream(name.startsWith("/") ? name.substring(1) : name);
			}
		}
		if (in == null) {
			throw new IOException("resource not found: " + name);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return load(out.toByteArray(), 0);
		} finally {
			in.close();
		}
	}

	public static Object3D[] load(byte[] data, int offset) throws IOException {
		if (data == null) {
			throw new NullPointerException();
		}
		if (offset < 0 || offset >= data.length) {
			throw new IndexOutOfBoundsException();
		}
		// Anything but the M3G identifier is rejected, so a PNG image, which M3G's Loader also
		// reads, fails here.
		for (int i = 0; i < ID.length; i++) {
			if (offset + i >= data.length || data[offset + i] != ID[i]) {
				throw new IOException("not an M3G file");
			}
		}
		Loader l = new Loader();
		try {
			return l.parseFile(data, offset + ID.length);
		} catch (IOException e) {
			throw e;
		} catch (RuntimeException e) {
			throw new IOException("invalid M3G data: " + e);
		}
	}

	private Object3D[] parseFile(byte[] data, int start) throws IOException {
		objects.addElement(null);
		int pos = start;
		while (pos + 13 <= data.length) {
			d = data;
			p = pos;
			int scheme = u8();
			int total = u32();
			u32(); // uncompressed length
			if (total < 13 || pos + total > data.length) {
				throw new IOException("bad section length");
			}
			Adler32 adler = new Adler32();
			adler.update(data, pos, total - 4);
			p = pos + total - 4;
			long sum = u32() & 0xFFFFFFFFL;
			if (sum != adler.getValue()) {
				throw new IOException("section checksum mismatch");
			}
			byte[] body;
			if (scheme == 0) {
				body = new byte[total - 13];
				System.arraycopy(data, pos + 9, body, 0, body.length);
			} else {
				// Scheme 1 (zlib), which M3G reads, is rejected here.
				throw new IOException("unknown compression scheme " + scheme);
			}
			parseObjects(body);
			pos += total;
		}
		if (objects.size() < 2 || objects.elementAt(1) != HEADER) {
			throw new IOException("missing header object");
		}
		// root-level objects: those no other loaded object references
		Hashtable referenced = new Hashtable();
		for (int i = 0; i < objects.size(); i++) {
			Object o = objects.elementAt(i);
			if (o instanceof Object3D) {
				Vector refs = new Vector();
				((Object3D) o).collectReferences(refs);
				for (int k = 0; k < refs.size(); k++) {
					referenced.put(refs.elementAt(k), HEADER);
				}
			}
		}
		Vector roots = new Vector();
		for (int i = 0; i < objects.size(); i++) {
			Object o = objects.elementAt(i);
			if (o instanceof Object3D && !referenced.containsKey(o)) {
				roots.addElement(o);
			}
		}
		Object3D[] result = new Object3D[roots.size()];
		roots.copyInto(result);
		return result;
	}

	private void parseObjects(byte[] body) throws IOException {
		int pos = 0;
		while (pos < body.length) {
			d = body;
			p = pos;
			int type = u8();
			int length = u32();
			int end = p + length;
			if (length < 0 || end > body.length) {
				throw new IOException("bad object length");
			}
			Object o = parseObject(type);
			if (objects.size() == 1 && o != HEADER) {
				throw new IOException("first object is not the header");
			}
			objects.addElement(o);
			d = body;
			pos = end;
		}
	}

	private Object parseObject(int type) throws IOException {
		switch (type) {
		case 0: {
			int major = u8();
			u8();
			if (major != 1) {
				throw new IOException("unsupported M3G version " + major);
			}
			if (u8() != 0) {
				throw new IOException("external references are not supported");
			}
			return HEADER;
		}
		case 3: {
			Appearance a = new Appearance();
			object3D(a);
			a.setLayer((byte) u8());
			a.setCompositingMode((CompositingMode) ref());
			ref(); // fog
			ref(); // polygon mode
			ref(); // material
			int n = u32();
			for (int i = 0; i < n; i++) {
				Texture2D t = (Texture2D) ref();
				// References past the second are read but dropped, as this stub's Appearance has
				// two texture units; M3G's count depends on the device.
				if (i < a.textures.length) {
					a.setTexture(i, t);
				}
			}
			return a;
		}
		case 6: {
			CompositingMode c = new CompositingMode();
			object3D(c);
			c.setDepthTestEnable(bool());
			c.setDepthWriteEnable(bool());
			c.setColorWriteEnable(bool());
			c.setAlphaWriteEnable(bool());
			c.setBlending(u8());
			c.setAlphaThreshold(u8() / 255.0f);
			c.setDepthOffset(f32(), f32());
			return c;
		}
		case 9: {
			Group g = new Group();
			group(g);
			return g;
		}
		case 22: {
			World w = new World();
			group(w);
			Camera cam = (Camera) ref();
			if (cam != null) {
				w.setActiveCamera(cam);
			}
			w.setBackground((Background) ref());
			return w;
		}
		case 10: {
			Object3D tmp = new Group();
			object3D(tmp);
			int format = u8();
			boolean mutable = bool();
			int w = u32(), h = u32();
			Image2D img;
			if (mutable) {
				img = new Image2D(format, w, h);
			} else {
				byte[] palette = bytes(u32());
				byte[] pixels = bytes(u32());
				img = palette.length > 0 ? new Image2D(format, w, h, pixels, palette)
					: new Image2D(format, w, h, pixels);
			}
			tmp.copyInto(img);
			return img;
		}
		case 11: {
			Object3D tmp = new Group();
			object3D(tmp);
			int enc = u8();
			int first = 0;
			int[] indices = null;
			if (enc == 0) {
				first = u32();
			} else if (enc == 1) {
				first = u8();
			} else if (enc == 2) {
				first = u16();
			} else if (enc >= 128 && enc <= 130) {
				indices = new int[u32()];
				for (int i = 0; i < indices.length; i++) {
					indices[i] = enc == 128 ? u32() : enc == 129 ? u8() : u16();
				}
			} else {
				throw new IOException("bad index encoding " + enc);
			}
			int[] lengths = new int[u32()];
			for (int i = 0; i < lengths.length; i++) {
				lengths[i] = u32();
			}
			TriangleStripArray t = indices == null ? new TriangleStripArray(first, lengths)
				: new TriangleStripArray(indices, lengths);
			tmp.copyInto(t);
			return t;
		}
		case 16: {
			Mesh tmp = new Mesh();
			node(tmp);
			VertexBuffer vb = (VertexBuffer) ref();
			int n = u32();
			IndexBuffer[] ibs = new IndexBuffer[n];
			Appearance[] apps = new Appearance[n];
			for (int i = 0; i < n; i++) {
				ibs[i] = (IndexBuffer) ref();
				apps[i] = (Appearance) ref();
			}
			SkinnedMesh s = new SkinnedMesh(vb, ibs, apps, (Group) ref());
			int refs = u32();
			for (int i = 0; i < refs; i++) {
				Node bone = (Node) ref();
				int firstVertex = u32(), count = u32(), weight = u32();
				s.addTransform(bone, weight, firstVertex, count);
			}
			tmp.copyInto((Node) s);
			return s;
		}
		case 17: {
			Texture2D t = new Texture2D();
			transformable(t);
			Image2D img = (Image2D) ref();
			t.setImage(img);
			t.setBlendColor(rgb());
			t.setBlending(u8());
			t.setWrapping(u8(), u8());
			t.setFiltering(u8(), u8());
			return t;
		}
		case 20: {
			Object3D tmp = new Group();
			object3D(tmp);
			int size = u8(), count = u8(), enc = u8(), n = u16();
			VertexArray va = new VertexArray(n, count, size);
			int total = n * count;
			if (size == 1) {
				byte[] v = new byte[total];
				for (int i = 0; i < total; i++) {
					v[i] = (byte) u8();
					if (enc == 1 && i >= count) {
						v[i] += v[i - count];
					}
				}
				va.set(0, n, v);
			} else {
				short[] v = new short[total];
				for (int i = 0; i < total; i++) {
					v[i] = (short) u16();
					if (enc == 1 && i >= count) {
						v[i] += v[i - count];
					}
				}
				va.set(0, n, v);
			}
			tmp.copyInto(va);
			return va;
		}
		case 21: {
			VertexBuffer vb = new VertexBuffer();
			object3D(vb);
			vb.setDefaultColor(rgba());
			VertexArray pos = (VertexArray) ref();
			float[] bias = {f32(), f32(), f32()};
			float scale = f32();
			vb.setPositions(pos, scale, bias);
			vb.setNormals((VertexArray) ref());
			vb.setColors((VertexArray) ref());
			int n = u32();
			for (int i = 0; i < n; i++) {
				VertexArray tc = (VertexArray) ref();
				float[] tb = {f32(), f32(), f32()};
				float ts = f32();
				if (i < vb.texCoords.length) {
					vb.setTexCoords(i, tc, ts, tb);
				}
			}
			return vb;
		}
		// M3G would load the files an external reference names; this stub rejects them, as it
		// rejects a header that declares any.
		case 255:
			throw new IOException("external references are not supported");
		default:
			return null; // unsupported type (animation, camera, light, material, ...): loaded as null
		}
	}

	private void object3D(Object3D o) {
		o.userID = u32();
		int tracks = u32();
		// Animation-track references are skipped, so no loaded object keeps its animation, unlike
		// M3G.
		p += 4 * tracks;
		int params = u32();
		if (params > 0) {
			Hashtable h = new Hashtable();
			for (int i = 0; i < params; i++) {
				int id = u32();
				h.put(new Integer(id), bytes(u32()));
			}
			o.userObject = h;
		}
	}

	private void transformable(Transformable t) {
		object3D(t);
		if (bool()) {
			t.setTranslation(f32(), f32(), f32());
			t.setScale(f32(), f32(), f32());
			float angle = f32(), ax = f32(), ay = f32(), az = f32();
			if (angle != 0 && (ax != 0 || ay != 0 || az != 0)) {
				t.setOrientation(angle, ax, ay, az);
			}
		}
		if (bool()) {
			Transform m = new Transform();
			m.set(matrix());
			t.setTransform(m);
		}
	}

	private void node(Node n) {
		transformable(n);
		n.setRenderingEnable(bool());
		n.setPickingEnable(bool());
		n.setAlphaFactor(u8() / 255.0f);
		n.setScope(u32());
		if (bool()) {
			int zTarget = u8(), yTarget = u8();
			Node zRef = (Node) ref(), yRef = (Node) ref();
			n.setAlignment(zRef, zTarget, yRef, yTarget);
		}
	}

	private void group(Group g) {
		node(g);
		int n = u32();
		for (int i = 0; i < n; i++) {
			g.addChild((Node) ref());
		}
	}

	private Object3D ref() {
		int i = u32();
		if (i == 0) {
			return null;
		}
		// Index 0 means no object. An index that points at an object loaded as null, an
		// unsupported type such as a Camera or Background, is rejected, and the public load
		// reports it as an IOException, where M3G would resolve it.
		if (i < 0 || i >= objects.size() || !(objects.elementAt(i) instanceof Object3D)) {
			throw new IllegalArgumentException("bad object reference " + i);
		}
		return (Object3D) objects.elementAt(i);
	}

	private float[] matrix() {
		float[] m = new float[16];
		for (int i = 0; i < 16; i++) {
			m[i] = f32();
		}
		return m;
	}

	private int u8() {
		return d[p++] & 0xFF;
	}

	private boolean bool() {
		return u8() != 0;
	}

	private int u16() {
		return u8() | (u8() << 8);
	}

	private int u32() {
		return u8() | (u8() << 8) | (u8() << 16) | (u8() << 24);
	}

	private float f32() {
		return Float.intBitsToFloat(u32());
	}

	private int rgb() {
		return (u8() << 16) | (u8() << 8) | u8();
	}

	private int rgba() {
		int rgb = rgb();
		return (u8() << 24) | rgb;
	}

	private byte[] bytes(int n) {
		byte[] b = new byte[n];
		System.arraycopy(d, p, b, 0, n);
		p += n;
		return b;
	}
}
