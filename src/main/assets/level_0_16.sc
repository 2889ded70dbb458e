# name x y, then: background, cover, cover id, enemy type, pool, move, health, damage, bonus, enemies, per wave min, max, cover scale
Map0 400 240 1 0 0 0 0 0 0 0 0 8 1 4 0
Cover1 250 330 0 1 0 0 0 0 0 0 0 0 0 0 10
Cover2 550 330 0 1 1 0 0 0 0 0 0 0 0 0 12
Spawn 250 300 0 0 0 0 0 1 250 12 0 0 0 0 0
Spawn 550 300 0 0 0 1 1 2 280 13 0 0 0 0 0
Spawn 400 200 0 0 0 2 -1 0 220 11 0 0 0 0 0
