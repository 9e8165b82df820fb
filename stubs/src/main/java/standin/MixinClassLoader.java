// Stand-in for Mixin: loads the game and the mods, and merges each mixin into its target class with ASM as the target loads.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

final class MixinClassLoader extends URLClassLoader implements Opcodes {
    private static final String CALLBACK = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";
    private static final String RETURNABLE = CALLBACK + "Returnable";
    private final Map<String, List<ClassNode>> mixins = new HashMap<>();

    MixinClassLoader(URL[] urls, List<String> names) throws IOException {
        super(urls, MixinClassLoader.class.getClassLoader());
        for (String name : names) {
            ClassNode mixin = read(name);
            Type target = (Type) values(annotation(mixin.invisibleAnnotations, "Lorg/spongepowered/asm/mixin/Mixin;")).get("value");
            mixins.computeIfAbsent(target.getInternalName(), ignored -> new ArrayList<>()).add(mixin);
        }
    }

    private ClassNode read(String name) throws IOException { return read(findResource(name.replace('.', '/') + ".class")); }

    private static ClassNode read(URL file) throws IOException {
        try (InputStream input = file.openStream()) {
            ClassNode node = new ClassNode();
            new ClassReader(input).accept(node, 0);
            return node;
        }
    }

    @Override protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) return loaded;
            URL file = name.startsWith("standin.") ? null : findResource(name.replace('.', '/') + ".class");
            if (file == null) return super.loadClass(name, resolve);
            if (mixins.values().stream().flatMap(List::stream).anyMatch(mixin -> mixin.name.equals(name.replace('.', '/'))))
                throw new ClassNotFoundException("A mixin is merged into its target, never loaded: " + name);
            try {
                ClassNode type = read(file);
                mixins.getOrDefault(type.name, List.of()).forEach(mixin -> merge(mixin, type));
                ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
                type.accept(writer);
                byte[] bytes = writer.toByteArray();
                return defineClass(name, bytes, 0, bytes.length);
            } catch (IOException exception) {
                throw new ClassNotFoundException(name, exception);
            }
        }
    }

    private static void merge(ClassNode source, ClassNode target) {
        ClassNode mixin = new ClassNode();
        source.accept(new ClassRemapper(mixin, new SimpleRemapper(source.name, target.name)));
        mixin.interfaces.stream().filter(type -> !target.interfaces.contains(type)).forEach(target.interfaces::add);
        for (FieldNode field : mixin.fields)
            if (annotation(field.invisibleAnnotations, "Lorg/spongepowered/asm/mixin/Shadow;") == null) target.fields.add(field);
        for (MethodNode method : mixin.methods) {
            // Drops mixin constructors, so field initial values written in the mixin never reach
            // the target; Mixin copies those initialisers into the target's constructors.
            if (method.name.equals("<init>") || (method.access & ACC_ABSTRACT) != 0) continue;
            // Handlers keep their own names here, so one with the same name and descriptor as a
            // target method clashes; Mixin gives injector handlers unique names.
            target.methods.add(method);
            AnnotationNode inject = annotation(method.invisibleAnnotations, "Lorg/spongepowered/asm/mixin/injection/Inject;");
            if (inject != null) inject(target, method, values(inject));
        }
    }

    private static void inject(ClassNode target, MethodNode handler, Map<String, Object> inject) {
        String at = (String) values((AnnotationNode) inject.get("at")).get("value");
        boolean cancellable = Boolean.TRUE.equals(inject.get("cancellable"));
        for (MethodNode method : target.methods) {
            // Matches the method name only, so a target given with a descriptor matches nothing;
            // Mixin accepts name-and-descriptor selectors.
            if (!method.name.equals(inject.get("method"))) continue;
            List<AbstractInsnNode> returns = new ArrayList<>();
            for (AbstractInsnNode instruction : method.instructions)
                if (instruction.getOpcode() >= IRETURN && instruction.getOpcode() <= RETURN) returns.add(instruction);
            List<AbstractInsnNode> points = switch (at) {
                case "HEAD" -> List.of(method.instructions.getFirst());
                case "TAIL" -> List.of(returns.get(returns.size() - 1));
                default -> returns;
            };
            for (AbstractInsnNode point : points) method.instructions.insertBefore(point, call(target, method, handler, at.equals("HEAD"), cancellable));
        }
    }

    /** The handler's call: at a return of a value, its callback holds that value, and a cancellable handler may replace it. */
    private static InsnList call(ClassNode target, MethodNode method, MethodNode handler, boolean head, boolean cancellable) {
        // A HEAD callback is always a plain CallbackInfo here, so a handler at the head of a
        // method with a value cannot set what it returns; Mixin gives it a CallbackInfoReturnable
        // whose setReturnValue ends the method with that value.
        boolean value = !head && Type.getReturnType(method.desc).getSort() != Type.VOID;
        int result = method.maxLocals, callback = method.maxLocals + 1;
        method.maxLocals += 2;
        InsnList code = new InsnList();
        if (value) code.add(new VarInsnNode(ASTORE, result));
        code.add(new TypeInsnNode(NEW, value ? RETURNABLE : CALLBACK));
        code.add(new InsnNode(DUP));
        if (value) code.add(new VarInsnNode(ALOAD, result));
        code.add(new MethodInsnNode(INVOKESPECIAL, value ? RETURNABLE : CALLBACK, "<init>", value ? "(Ljava/lang/Object;)V" : "()V"));
        code.add(new VarInsnNode(ASTORE, callback));
        code.add(new VarInsnNode(ALOAD, 0));
        if (Type.getArgumentTypes(handler.desc).length > 1) {
            int slot = 1;
            for (Type argument : Type.getArgumentTypes(method.desc)) {
                code.add(new VarInsnNode(argument.getOpcode(ILOAD), slot));
                slot += argument.getSize();
            }
        }
        code.add(new VarInsnNode(ALOAD, callback));
        code.add(new MethodInsnNode(INVOKESPECIAL, target.name, handler.name, handler.desc));
        if (value && cancellable) {
            code.add(new VarInsnNode(ALOAD, callback));
            code.add(new MethodInsnNode(INVOKEVIRTUAL, RETURNABLE, "getReturnValue", "()Ljava/lang/Object;"));
            code.add(new TypeInsnNode(CHECKCAST, Type.getReturnType(method.desc).getInternalName()));
        } else if (value) {
            code.add(new VarInsnNode(ALOAD, result));
        } else if (head && cancellable) {
            LabelNode proceed = new LabelNode();
            code.add(new VarInsnNode(ALOAD, callback));
            code.add(new MethodInsnNode(INVOKEVIRTUAL, CALLBACK, "isCancelled", "()Z"));
            code.add(new JumpInsnNode(IFEQ, proceed));
            code.add(new InsnNode(RETURN));
            code.add(proceed);
            code.add(new FrameNode(F_SAME, 0, null, 0, null));
        }
        return code;
    }

    private static AnnotationNode annotation(List<AnnotationNode> annotations, String descriptor) {
        return annotations == null ? null : annotations.stream().filter(found -> found.desc.equals(descriptor)).findFirst().orElse(null);
    }

    private static Map<String, Object> values(AnnotationNode annotation) {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < annotation.values.size(); i += 2) values.put((String) annotation.values.get(i), annotation.values.get(i + 1));
        return values;
    }
}
