package com.eltavia.fancycit;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Gestiona la carga y búsqueda de entradas CIT desde el resource pack.
 *
 * Escanea los paths CIT conocidos,
 * parsea los .properties y ofrece métodos para encontrar
 * la primera entrada que coincida con un ItemStack dado.
 *
 * Usa SimpleSynchronousResourceReloadListener de Fabric para recargar
 * automáticamente al recargar los recursos.
 */
public class CITManager implements SimpleSynchronousResourceReloadListener {

    /**
     * This is the single shared instance. register() hands this same object to Fabric, so
     * getInstance() returns the listener that receives reloads.
     */
    private static final CITManager INSTANCE = new CITManager();

    private List<CITEntry> itemEntries = new ArrayList<>();
    private List<CITEntry> armorEntries = new ArrayList<>();
    private List<CITEntry> elytraEntries = new ArrayList<>();

    // Sentinel para cache miss (null en ConcurrentHashMap causa NPE)
    private static final CITEntry CACHE_MISS = new CITEntry();

    // Cache: key = itemId:damage:count, valor = CITEntry encontrado o CACHE_MISS (sin match)
    // Evita recorrer todas las entries para items sin CIT
    private final ConcurrentHashMap<String, CITEntry> itemCache = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, CITEntry> armorCache = new ConcurrentHashMap<>();

    public static CITManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registra este manager como listener de recargas del resource pack.
     */
    public static void register() {
        ResourceManagerHelper.get(PackType.CLIENT_RESOURCES)
                .registerReloadListener(INSTANCE);
    }

    @Override
    public Identifier getFabricId() {
        // This id names this reload listener for Fabric.
        return Identifier.fromNamespaceAndPath("fancycit", "cit_manager");
    }

    @Override
    public void onResourceManagerReload(ResourceManager manager) {
        List<CITEntry> newItems = new ArrayList<>();
        List<CITEntry> newArmors = new ArrayList<>();
        List<CITEntry> newElytras = new ArrayList<>();

        // Escanear todos los paths CIT conocidos
        String[] citPaths = {"optifine/cit", "citresewn/cit"};

        // Both roots are scanned in every namespace, and only files ending in .properties are
        // listed.
        for (String citPath : citPaths) {
            Map<Identifier, Resource> resources = manager.listResources(citPath,
                    path -> path.getPath().endsWith(".properties"));

            for (Map.Entry<Identifier, Resource> entry : resources.entrySet()) {
                Identifier loc = entry.getKey();
                // An IOException or an invalid texture or model path skips only this file; the other
                // files in the scan still load.
                try (InputStream is = entry.getValue().open()) {
                    Properties props = new Properties();
                    // Reading through a UTF-8 Reader keeps non-ASCII text intact.
                    // Properties.load(InputStream) would decode it as ISO-8859-1.
                    props.load(new InputStreamReader(is, StandardCharsets.UTF_8));
                    CITEntry cit = parseEntry(props, loc);
                    if (cit != null) {
                        switch (cit.type) {
                            case ITEM -> newItems.add(cit);
                            case ARMOR -> newArmors.add(cit);
                            case ELYTRA -> newElytras.add(cit);
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    System.err.println("[FancyCIT] Error leyendo " + loc + ": " + e.getMessage());
                }
            }
        }

        // Ordenar por weight descendente, mayor prioridad primero
        Comparator<CITEntry> byWeight = Comparator.comparingInt((CITEntry e) -> e.weight).reversed();
        // List.sort is stable, so entries with equal weight keep load order: optifine/cit before
        // citresewn/cit, then the iteration order of the map returned by listResources.
        newItems.sort(byWeight);
        newArmors.sort(byWeight);
        newElytras.sort(byWeight);

        // Reemplazar las listas
        itemEntries = newItems;
        // The lists are built locally and assigned only once complete. A list returned earlier by
        // a getter keeps its old contents.
        armorEntries = newArmors;
        elytraEntries = newElytras;

        // Limpiar cache de recargas (items pueden haber cambiado)
        itemCache.clear();
        // Cached values point at CITEntry objects from the previous load, so both caches must be
        // emptied on every reload.
        armorCache.clear();
    }

    /**
     * Parsea un archivo .properties y extrae la configuración CIT.
     */
    private CITEntry parseEntry(Properties props, Identifier source) {
        CITEntry entry = new CITEntry();
        entry.namespace = source.getNamespace();

        // Path base del directorio del .properties (para resolver texturas relativas)
        String path = source.getPath();
        int lastSlash = path.lastIndexOf('/');
        // The trailing slash is kept so relative names can be appended directly.
        // optifine/cit/swords/fire.properties gives optifine/cit/swords/, and a path with no slash
        // gives an empty base.
        entry.basePath = (lastSlash >= 0) ? path.substring(0, lastSlash + 1) : "";

        // Tipo de CIT
        String typeStr = props.getProperty("type", "item").trim().toLowerCase();
        // Any type other than armor or elytra, including a misspelled one, is treated as item.
        CITEntry.Type type;
        switch (typeStr) {
            case "armor" -> type = CITEntry.Type.ARMOR;
            case "elytra" -> type = CITEntry.Type.ELYTRA;
            default -> type = CITEntry.Type.ITEM;
        }
        entry.type = type;

        // Items (aceptar "items" o "matchItems")
        String itemsStr = props.getProperty("items", props.getProperty("matchItems", "")).trim();
        if (!itemsStr.isEmpty()) {
            for (String item : itemsStr.split("\\s+")) {
                if (!item.isEmpty()) {
                    // A bare id gets the minecraft namespace: diamond_sword becomes
                    // minecraft:diamond_sword. items takes precedence over matchItems when both
                    // are set.
                    entry.items.add(item.contains(":") ? item : "minecraft:" + item);
                }
            }
        }

        // Damage
        String damageStr = props.getProperty("damage", "").trim();
        if (!damageStr.isEmpty()) {
            entry.damagePercent = damageStr.contains("%");
            String cleanDmg = damageStr.replace("%", "").trim();
            // Split with limit 2 puts everything after the first dash in the upper bound. Example:
            // "10-20%" gives 10 to 20 with damagePercent set. A leading dash leaves the first part
            // empty, so "-5" sets no bound. If only the second part fails, damageMin is kept and
            // damageMax is not set.
            if (cleanDmg.contains("-")) {
                String[] parts = cleanDmg.split("-", 2);
                try {
                    entry.damageMin = Integer.parseInt(parts[0].trim());
                    entry.damageMax = Integer.parseInt(parts[1].trim());
                } catch (NumberFormatException ignored) {}
            } else {
                try {
                    int val = Integer.parseInt(cleanDmg);
                    entry.damageMin = val;
                    entry.damageMax = val;
                } catch (NumberFormatException ignored) {}
            }
        }

        // Stack size
        String stackStr = props.getProperty("stackSize", "").trim();
        if (!stackStr.isEmpty()) {
            // These are the same range rules as damage, without the percent form: "1-16" gives 1
            // to 16, and "8" gives 8 to 8.
            if (stackStr.contains("-")) {
                String[] parts = stackStr.split("-", 2);
                try {
                    entry.stackSizeMin = Integer.parseInt(parts[0].trim());
                    entry.stackSizeMax = Integer.parseInt(parts[1].trim());
                } catch (NumberFormatException ignored) {}
            } else {
                try {
                    int val = Integer.parseInt(stackStr);
                    entry.stackSizeMin = val;
                    entry.stackSizeMax = val;
                } catch (NumberFormatException ignored) {}
            }
        }

        // Enchantments (soporta ambos formatos)
        String enchStr = props.getProperty("enchantments",
                props.getProperty("enchantmentIDs", "")).trim();
        if (!enchStr.isEmpty()) {
            for (String ench : enchStr.split("\\s+")) {
                if (!ench.isEmpty()) {
                    // "sharpness:5" and "minecraft:sharpness:5" both give minecraft:sharpness with
                    // level 5. "minecraft:sharpness" has no numeric last part and is stored as
                    // written. A level is added only when one is parsed, so names and levels stay
                    // index-aligned only while every token carries a level.
                    if (ench.contains(":")) {
                        // Formato: "namespace:id:nivel" o "id:nivel"
                        String[] parts = ench.split(":");
                        String lastPart = parts[parts.length - 1];
                        try {
                            int level = Integer.parseInt(lastPart);
                            // Formato "namespace:id:level" → quitar el level
                            String enchName = ench.substring(0, ench.lastIndexOf(":"));
                            if (!enchName.contains(":")) {
                                enchName = "minecraft:" + enchName;
                            }
                            entry.enchantments.add(enchName);
                            entry.enchantmentLevels.add(level);
                        } catch (NumberFormatException e) {
                            // No hay nivel, solo nombre
                            entry.enchantments.add(ench);
                        }
                    } else {
                        // Solo nombre
                        entry.enchantments.add("minecraft:" + ench);
                    }
                }
            }
        }

        // Enchantment levels separado (formato alternativo)
        String enchLvlStr = props.getProperty("enchantmentLevels", "").trim();
        if (!enchLvlStr.isEmpty()) {
            // Empieza tras los niveles ya parseados del formato combinado
            int startIdx = entry.enchantmentLevels.size();
            // Levels fill positions starting after the levels already parsed. Example:
            // enchantments=sharpness smite with enchantmentLevels=3 5 gives levels [3, 5]. A
            // position past the last enchantment is appended, and a non-numeric token appends -1,
            // the placeholder for no level.
            String[] lvlParts = enchLvlStr.split("\\s+");
            for (int i = 0; i < lvlParts.length; i++) {
                try {
                    int lvl = Integer.parseInt(lvlParts[i].trim());
                    if (startIdx + i < entry.enchantments.size()) {
                        // Actualizar el nivel de un encantamiento ya parseado
                        while (entry.enchantmentLevels.size() <= startIdx + i) {
                            entry.enchantmentLevels.add(-1);
                        }
                        entry.enchantmentLevels.set(startIdx + i, lvl);
                    } else {
                        entry.enchantmentLevels.add(lvl);
                    }
                } catch (NumberFormatException ignored) {
                    entry.enchantmentLevels.add(-1);
                }
            }
        }

        // Hand
        String handStr = props.getProperty("hand", "").trim().toLowerCase();
        // Any other hand value leaves entry.hand unchanged.
        if (handStr.equals("main") || handStr.equals("mainhand")) {
            entry.hand = "main";
        } else if (handStr.equals("off") || handStr.equals("offhand")) {
            entry.hand = "off";
        }

        // Weight
        try {
            // A weight that does not parse leaves the CITEntry default in place.
            entry.weight = Integer.parseInt(props.getProperty("weight", "0").trim());
        } catch (NumberFormatException ignored) {}

        // NBT conditions: propiedades nbt.* en el .properties
        for (String key : props.stringPropertyNames()) {
            if (key.startsWith("nbt.")) {
                // Example: nbt.display.Name=Fire is stored as display.Name mapped to Fire.
                String nbtPath = key.substring("nbt.".length());
                entry.nbtConditions.put(nbtPath, props.getProperty(key).trim());
            }
        }

        // Attribute conditions: propiedades attribute.* en el .properties
        for (String key : props.stringPropertyNames()) {
            if (key.startsWith("attribute.")) {
                // Example: attribute.generic.attack_damage=5-10 becomes
                // minecraft:generic.attack_damage with range {5, 10}. A value that fails to parse
                // drops the condition.
                String attrId = key.substring("attribute.".length()).trim();
                if (!attrId.contains(":")) {
                    attrId = "minecraft:" + attrId;
                }
                String valStr = props.getProperty(key).trim();
                // Soportar rango "min-max" o valor exacto
                double[] range = parseDoubleRange(valStr);
                if (range != null) {
                    entry.attributeConditions.put(attrId, range);
                }
            }
        }

        // Texturas según tipo
        if (entry.type == CITEntry.Type.ITEM) {
            String texStr = props.getProperty("texture", "").trim();
            if (!texStr.isEmpty()) {
                entry.texture = resolveTexture(texStr, entry.namespace, entry.basePath);
            }
            // texture.* keys are consulted only when texture= is missing or empty.
            if (entry.texture == null) {
                // stringPropertyNames has no defined order. When several texture.* keys are
                // present, which one is used is not fixed.
                for (String key : props.stringPropertyNames()) {
                    if (key.startsWith("texture.")) {
                        String texPath = props.getProperty(key).trim();
                        if (!texPath.isEmpty()) {
                            entry.texture = resolveTexture(texPath, entry.namespace, entry.basePath);
                            break;
                        }
                    }
                }
            }
            if (entry.texture == null) {
                // This is the last fallback: a texture named like the .properties file in the same
                // directory. For example, fire.properties resolves to basePath + fire.png.
                String propFileName = path.substring(path.lastIndexOf('/') + 1);
                if (propFileName.endsWith(".properties")) {
                    String pngName = propFileName.replace(".properties", ".png");
                    entry.texture = resolveTexture(pngName, entry.namespace, entry.basePath);
                }
            }

            // Modelo explícito
            String modelStr = props.getProperty("model", "").trim();
            if (!modelStr.isEmpty()) {
                entry.model = resolveModel(modelStr, entry.namespace, entry.basePath);
            }

            // Variantes de modelo (model.<variante>=<path>)
            for (String key : props.stringPropertyNames()) {
                // Each model.<variant> key stores its variant name with a resolved model. For
                // example, model.pulling_0=bow_0 stores pulling_0 as basePath + bow_0.
                if (key.startsWith("model.") && !key.equals("model")) {
                    String variant = key.substring("model.".length());
                    String variantPath = props.getProperty(key).trim();
                    if (!variantPath.isEmpty()) {
                        entry.modelVariants.put(variant, resolveModel(variantPath, entry.namespace, entry.basePath));
                    }
                }
            }
        } else if (entry.type == CITEntry.Type.ARMOR) {
            for (String key : props.stringPropertyNames()) {
                if (key.startsWith("texture.")) {
                    String layer = key.substring("texture.".length());
                    String texPath = props.getProperty(key).trim();
                    // The key suffix becomes the layer name. For example, texture.layer_1 is
                    // stored under layer_1.
                    Identifier resolved = resolveTexture(texPath, entry.namespace, entry.basePath);
                    entry.armorTextures.put(layer, resolved);
                }
            }
            // Fallback: texture= en armor si no hay texture.<capa>
            String texStr = props.getProperty("texture", "").trim();
            // texture= is used only when no texture.<layer> key was found. It goes to
            // entry.texture and is not passed through the legacy remap.
            if (!texStr.isEmpty() && entry.armorTextures.isEmpty()) {
                entry.texture = resolveTexture(texStr, entry.namespace, entry.basePath);
            }

            // Remapping runs after all layers are collected. It replaces armorTextures with a new
            // LinkedHashMap in the same key order.
            remapLegacyArmorTextures(entry);
        } else if (entry.type == CITEntry.Type.ELYTRA) {
            String texStr = props.getProperty("texture", "").trim();
            if (!texStr.isEmpty()) {
                entry.texture = resolveTexture(texStr, entry.namespace, entry.basePath);
            }
        }

        // An entry is always returned here, even when no texture or item list was found.
        return entry;
    }

    /**
     * Parsea un rango de doubles "min-max" o un valor exacto "val".
     * Devuelve double[]{min, max} o null si no válido.
     */
    private double[] parseDoubleRange(String s) {
        try {
            // A leading minus is read as the sign of a single value: "-2.5" gives {-2.5, -2.5},
            // while "1.5-3" gives {1.5, 3.0}. If any part fails to parse, the whole result is
            // null.
            if (s.contains("-") && !s.startsWith("-")) {
                String[] parts = s.split("-", 2);
                return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
            } else {
                double val = Double.parseDouble(s);
                return new double[]{val, val};
            }
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Resuelve un path de textura a un Identifier.
     * Si el path contiene ":", es un Identifier explícito.
     * Si empieza con "/", es relativo a assets/<namespace>/.
     * Si no, es relativo al directorio base del .properties.
     */
    private Identifier resolveTexture(String path, String namespace, String basePath) {
        // Examples with basePath optifine/cit/swords/: "minecraft:item/fire" gives
        // minecraft:item/fire.png, "/textures/fire" gives namespace:textures/fire.png, and "fire"
        // gives namespace:optifine/cit/swords/fire.png.
        if (path.contains(":")) {
            return Identifier.parse(path.endsWith(".png") ? path : path + ".png");
        }

        String fullPath;
        if (path.startsWith("/")) {
            fullPath = path.substring(1);
            if (!fullPath.endsWith(".png")) {
                fullPath = fullPath + ".png";
            }
        } else {
            fullPath = basePath + path;
            if (!fullPath.endsWith(".png")) {
                fullPath = fullPath + ".png";
            }
        }

        return Identifier.fromNamespaceAndPath(namespace, fullPath);
    }

    /**
     * Resuelve un path de modelo a un Identifier.
     * Sigue las mismas reglas de resolución que las texturas, pero sin forzar .png.
     *
     * - Path con ":" → Identifier explícito
     * - Path con "/" al inicio → relativo a assets/<namespace>/
     * - Path sin ":" ni "/" → relativo al basePath del .properties
     */
    private Identifier resolveModel(String path, String namespace, String basePath) {
        // Unlike textures, no extension is added; the resolved path is used exactly as written.
        if (path.contains(":")) {
            return Identifier.parse(path);
        }

        String fullPath;
        if (path.startsWith("/")) {
            fullPath = path.substring(1);
        } else {
            fullPath = basePath + path;
        }

        return Identifier.fromNamespaceAndPath(namespace, fullPath);
    }

    private void remapLegacyArmorTextures(CITEntry entry) {
        Map<String, Identifier> remapped = new LinkedHashMap<>();
        for (Map.Entry<String, Identifier> e : entry.armorTextures.entrySet()) {
            remapped.put(e.getKey(), remapLegacyTexture(e.getValue()));
        }
        entry.armorTextures = remapped;
    }

    /**
     * Remapea texturas legacy de armadura al formato entity/equipment.
     *
     * OptiFine antiguo/CIT Resewn usan paths como:
     *   minecraft:textures/models/armor/netherite_layer_1.png
     *   minecraft:textures/models/armor/chainmail_layer_2.png
     *
     * Los remapeamos a:
     *   Layer_1 → textures/entity/equipment/humanoid/<material>.png
     *   Layer_2 → textures/entity/equipment/humanoid_leggings/<material>.png
     */
    private static final Map<String, String> LEGACY_LAYER1_REMAP = new HashMap<>();
    private static final Map<String, String> LEGACY_LAYER2_REMAP = new HashMap<>();

    static {
        // Layer_1 → humanoid/
        String[] materials = {"diamond", "netherite", "iron", "gold", "chainmail", "leather", "copper", "turtle_scute"};
        for (String mat : materials) {
            LEGACY_LAYER1_REMAP.put("textures/models/armor/" + mat + "_layer_1.png",
                    "textures/entity/equipment/humanoid/" + mat + ".png");
            // También con la key sin .png
            LEGACY_LAYER1_REMAP.put("textures/models/armor/" + mat + "_layer_1",
                    "textures/entity/equipment/humanoid/" + mat + ".png");
        }
        // Layer_2 → humanoid_leggings/
        for (String mat : materials) {
            LEGACY_LAYER2_REMAP.put("textures/models/armor/" + mat + "_layer_2.png",
                    "textures/entity/equipment/humanoid_leggings/" + mat + ".png");
            LEGACY_LAYER2_REMAP.put("textures/models/armor/" + mat + "_layer_2",
                    "textures/entity/equipment/humanoid_leggings/" + mat + ".png");
        }
    }

    private Identifier remapLegacyTexture(Identifier tex) {
        if (tex == null) return null;
        // Only minecraft-namespace textures are remapped, and the path must match exactly. For
        // example, textures/models/armor/netherite_layer_1.png becomes
        // textures/entity/equipment/humanoid/netherite.png.
        if (!"minecraft".equals(tex.getNamespace())) return tex;
        String path = tex.getPath();

        // Intentar remap layer_1
        String newPath = LEGACY_LAYER1_REMAP.get(path);
        if (newPath != null) {
            return Identifier.fromNamespaceAndPath("minecraft", newPath);
        }
        // Intentar remap layer_2
        newPath = LEGACY_LAYER2_REMAP.get(path);
        if (newPath != null) {
            return Identifier.fromNamespaceAndPath("minecraft", newPath);
        }

        return tex;
    }

    // ──────────────────────────── Accesores ────────────────────────────

    public List<CITEntry> getItemEntries() { return itemEntries; }
    public List<CITEntry> getArmorEntries() { return armorEntries; }
    public List<CITEntry> getElytraEntries() { return elytraEntries; }

    /**
     * Busca la primera entrada CIT (type=item) que coincida con el ItemStack.
     * Devuelve null si no hay match.
     * Usa cache con sentinel CACHE_MISS para items sin CIT conocido.
     */
    public CITEntry findItemMatch(ItemStack stack, LivingEntity entity, EquipmentSlot slot) {
        // With no item entries there is nothing to match, so the cache is not touched.
        if (itemEntries.isEmpty()) return null;

        // Detectar si hay CITs con criterios dinámicos
        String itemId = stack.getItem().toString();
        boolean hasDynamic = false;
        // The cache is skipped when any entry that could apply to this item (no item list, or one
        // naming itemId) has enchantment, NBT, attribute, percentage damage or stack size
        // criteria. Such items are matched by a full scan in weight order on every call.
        for (CITEntry entry : itemEntries) {
            if ((entry.items.isEmpty() || entry.items.contains(itemId))
                    && (!entry.enchantments.isEmpty() || !entry.nbtConditions.isEmpty()
                    || !entry.attributeConditions.isEmpty()
                    || entry.damagePercent || entry.stackSizeMin >= 0 || entry.stackSizeMax >= 0)) {
                hasDynamic = true;
                break;
            }
        }
        if (hasDynamic) {
            for (CITEntry entry : itemEntries) {
                if (entry.matches(stack, entity, slot)) return entry;
            }
            return null;
        }

        // Cache por itemId + damage + count + slot
        String key = itemId + ":" + stack.getDamageValue() + ":" + stack.getCount() + ":" + slot;
        // Key example: a stack with damage 12 and count 1 in the main hand gives itemId +
        // ":12:1:MAINHAND". The slot is part of the key because hand rules depend on it; the
        // result stored for a key is returned for every later call with that key until the next
        // reload.
        CITEntry cached = itemCache.get(key);
        // The identity comparison with the CACHE_MISS sentinel marks a known miss.
        // ConcurrentHashMap rejects null values, so a miss cannot be stored as null.
        if (cached == CACHE_MISS) return null;
        if (cached != null) return cached;

        CITEntry result = null;
        for (CITEntry entry : itemEntries) {
            if (entry.matches(stack, entity, slot)) {
                result = entry;
                break;
            }
        }
        // Both hits and misses are stored, so later calls with the same key skip the scan.
        itemCache.put(key, (result != null) ? result : CACHE_MISS);
        return result;
    }

    /**
     * Busca la primera entrada CIT (type=armor) que coincida con el ItemStack.
     * Usa cache con sentinel CACHE_MISS y detección de criterios dinámicos.
     */
    public CITEntry findArmorMatch(ItemStack stack, LivingEntity entity, EquipmentSlot slot) {
        if (armorEntries.isEmpty()) return null;

        String itemId = stack.getItem().toString();

        // ¿Hay matchers dinámicos?
        boolean hasDynamic = false;
        // Only enchantment, NBT and attribute criteria count as dynamic here. Every other armor
        // match goes through the damage and count cache.
        for (CITEntry entry : armorEntries) {
            if ((entry.items.isEmpty() || entry.items.contains(itemId))
                    && (!entry.enchantments.isEmpty() || !entry.nbtConditions.isEmpty()
                    || !entry.attributeConditions.isEmpty())) {
                hasDynamic = true;
                break;
            }
        }
        if (hasDynamic) {
            for (CITEntry entry : armorEntries) {
                if (entry.matches(stack, entity, slot)) return entry;
            }
            return null;
        }

        // Cache por itemId + damage + count
        String key = itemId + ":" + stack.getDamageValue() + ":" + stack.getCount();
        CITEntry cached = armorCache.get(key);
        if (cached == CACHE_MISS) return null;
        if (cached != null) return cached;

        CITEntry result = null;
        for (CITEntry entry : armorEntries) {
            if (entry.matches(stack, entity, slot)) {
                result = entry;
                break;
            }
        }
        armorCache.put(key, (result != null) ? result : CACHE_MISS);
        return result;
    }

    /**
     * Busca la primera entrada CIT (type=elytra) que coincida.
     * Sin cache.
     */
    public CITEntry findElytraMatch(ItemStack stack, LivingEntity entity, EquipmentSlot slot) {
        // Elytra lookups always scan the whole list in weight order. No cache is kept for them.
        for (CITEntry entry : elytraEntries) {
            if (entry.matches(stack, entity, slot)) return entry;
        }
        return null;
    }
}
